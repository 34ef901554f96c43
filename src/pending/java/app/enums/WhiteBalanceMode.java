/*
 * Maps white balance constants to camera parameter strings, and as a listener event forwards to
 * PlayerListener.onInputFormatChanged.
 */
package app.enums;

import common.Format;
import decoder.DecoderReuseEvaluation;
import enumsupport.EnumValues;
import util.ListenerSet;

public final class WhiteBalanceMode implements ListenerSet.Event {
    @Override
    public void invoke(Object obj) {
        ((PlayerListener) obj).onInputFormatChanged();
    }

    public static final String[] modes = {
            "cloudy-daylight",  "daylight",  "auto",  "incandescent",  "auto",  "auto",
            "warm-fluorescent", "fluorescent", "auto", "shade", "twilight", "auto"
    };

    public WhiteBalanceMode(PlayerListener.PositionInfo positionInfo, Format format, DecoderReuseEvaluation evaluation) {
    }

    /**
     * Passes 8, the number of codes that wbToStr accepts.
     */
    public static int[] _values() {
        return EnumValues.values(8);
    }

    // Maps a white balance constant (1-8) to its camera parameter value.
    public static String wbToStr(int k) {
        if (k == 1) {
            return "auto";
        }
        if (k == 2) {
            return "incandescent";
        }
        if (k == 3) {
            return "fluorescent";
        }
        if (k == 4) {
            return "warm-fluorescent";
        }
        if (k == 5) {
            return "daylight";
        }
        if (k == 6) {
            return "cloudy-daylight";
        }
        if (k == 7) {
            return "twilight";
        }
        // Codes outside 1 to 8 reach throw null and raise a NullPointerException; for example, 8
        // returns shade and 9 throws.
        if (k != 8) {
            throw null;
        }
        return "shade";
    }
}
