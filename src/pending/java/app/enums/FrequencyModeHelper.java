/*
 * Combines a listener event that calls onAudioSinkEvent on a PlayerListener with static lookups
 * from 1-based codes to names for animation properties, cache modes and frequency modes. It also
 * has a string-building helper. The upper-case lookups return the string "null" for unknown codes,
 * while getModeName throws.
 */
package app.enums;

import androidx.media3.exoplayer.audio.AudioSink;

public final class FrequencyModeHelper implements v4.ListenerEvents.Event {
    public static final String[] frequencyModes;

    @Override
    public final void invoke(final Object o) {
        ((PlayerListener)o).onAudioSinkEvent();
    }

    public FrequencyModeHelper(final PlayerListener.PositionInfo positionInfo, final AudioSink.a_2 audioSink) {
    }

    /**
     * Codes 1 to 4 map to OPACITY, SCALE_X, SCALE_Y and SCALE_XY. Other codes give "null".
     */
    public static String getAnimationPropertyName(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 0: {
                return "OPACITY";
            }
            case 1: {
                return "SCALE_X";
            }
            case 2: {
                return "SCALE_Y";
            }
            case 3: {
                return "SCALE_XY";
            }
        }
    }

    /**
     * 1 is FULL_FETCH, 2 is DISK_CACHE and 3 is BITMAP_MEMORY_CACHE. Anything else gives "null".
     */
    public static String getCacheModeName(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 2: {
                return "BITMAP_MEMORY_CACHE";
            }
            case 1: {
                return "DISK_CACHE";
            }
            case 0: {
                return "FULL_FETCH";
            }
        }
    }

    /**
     * 1 gives auto, 2 gives 50hz, 3 gives 60hz and 4 gives off. For example, n = 4 gives n - 1 = 3
     * and so off. 0, or anything above 4, throws NullPointerException.
     */
    public static String getModeName(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 3: {
                return "off";
            }
            case 2: {
                return "60hz";
            }
            case 1: {
                return "50hz";
            }
            case 0: {
                return "auto";
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * The float uses Java's default string form, so ("x", 1.5f, "px") gives "x1.5px", and a whole
     * value such as 2f appears as 2.0.
     */
    public static String concatWithFloat(final String str, final float f, final String str2) {
        return new StringBuilder(str).append(f).append(str2).toString();
    }

    static {
        frequencyModes = new String[] { "60hz", "auto", "50hz", "auto", "off" };
    }
}
