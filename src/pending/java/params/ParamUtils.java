/*
 * Helpers for flag combining, type-code checks and type names.
 */
package params;

import audio.TallarelTrackLoader;

public final class ParamUtils {

    public static void writeBoolean(Boolean value, TallarelTrackLoader track, String name) {
        track.putBoolean(name, value.booleanValue());
    }

    /**
     * Bit 0x80 is always set. Example: 0x01, 0x02, 0, 0 gives 0x83.
     */
    public static int combineFlags(int flag1, int flag2, int flag3, int flag4) {
        int noFlag = 0x00;
        int fixedFlag = 0x80;
        return flag1 | flag2 | flag3 | noFlag | fixedFlag | flag4;
    }

    /**
     * Only the low three bits count. Code 4 always matches and code 3 matches only when
     * allowDouble is true; for example 0x0C & 7 = 4 gives true.
     */
    public static boolean matchesType(int type, boolean allowDouble) {
        int type2 = type & 7;
        return (type2 == 4) || (allowDouble && (type2 == 3));
    }

    public static String typeName(int type) {
        if (type == 1) {
            return "BOOL";
        } else if (type == 2) {
            return "INT";
        } else if (type == 3) {
            return "DOUBLE";
        } else if (type == 4) {
            return "STRING";
        } else {
            // Codes outside 1 to 5 return the string "null", not a null reference.
            return type == 5 ? "MAP" : "null";
        }
    }
}
