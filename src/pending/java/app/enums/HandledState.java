/*
 * Serves as a listener event that calls onCountedEvent on a PlayerListener. It also holds lookups
 * for a two-valued handled code and a parser for length-adjust words.
 */
package app.enums;

public final class HandledState implements v4.ListenerEvents.Event {
    public HandledState(final int value, final long time, final PlayerListener.PositionInfo positionInfo) {
    }

    /**
     * 1 gives handled and 2 gives unhandled. Any other value, 0 included, throws
     * NullPointerException.
     */
    public static String getHandledName(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 1: {
                return "unhandled";
            }
            case 0: {
                return "handled";
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * Same order in upper case, but unknown codes give the string "null" instead of throwing.
     */
    public static String getHandledConstant(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 0: {
                return "HANDLED";
            }
            case 1: {
                return "UNHANDLED";
            }
        }
    }

    /**
     * Matching is exact and case-sensitive: spacing gives 1 and spacingAndGlyphs gives 2. Null
     * throws NullPointerException and any other word throws IllegalArgumentException.
     */
    public static int parseLengthAdjust(final String s) {
        if (s == null) {
            throw new NullPointerException("Name is null");
        }
        if (s.equals("spacing")) {
            return 1;
        }
        if (s.equals("spacingAndGlyphs")) {
            return 2;
        }
        throw new IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.TextLengthAdjust." + s);
    }

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onCountedEvent();
    }
}
