package app.util;

/**
 * Boolean helpers for layout arithmetic.
 */
public final class BoolUtils {
    private BoolUtils() {
    }

    /**
     * 1 for true and 0 for false, to pick the first or the second half of an area.
     */
    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }
}
