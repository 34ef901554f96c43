/*
 * Enumerates flash modes, each carrying its lowercase string value, plus a fixed array of those
 * strings.
 */
package camera;

public enum FlashMode {
    ON("on"),
    OFF("off"),
    AUTO("auto"),
    TORCH("torch"),
    RED_EYE("red-eye");

    /**
     * Entries follow an order of their own rather than declaration order, so an index here is not
     * an ordinal.
     */
    public static final String[] valueStrings = new String[]{
            TORCH.value,
            OFF.value,
            RED_EYE.value,
            AUTO.value,
            ON.value,
            OFF.value
    };

    public final String value;

    FlashMode(String value) {
        this.value = value;
    }
}
