/*
 * Static helpers that map integer codes: orientation codes to their inverse and platform codes to
 * names.
 */
package app.media.codec;

public final class CodecUtils {
    public static int invertOrientation(int orientation) {
        if (orientation == 1) {
            return 4;
        }
        if (orientation == 2) {
            return 3;
        }
        if (orientation == 3) {
            return 2;
        }
        if (orientation == 4) {
            return 1;
        }
        // Values outside 1 to 4 throw a NullPointerException.
        throw null;
    }

    /**
     * For example, 5 gives "NDK"; any code outside 1 to 6 gives the literal text "null".
     */
    public static String platformName(int platform) {
        return platform == 1 ? "ANDROID" : platform == 2 ? "BROWSER" : platform == 3 ? "REACT_NATIVE" : platform == 4 ? "FLUTTER" : platform == 5 ? "NDK" : platform == 6 ? "NDK_IL2CPP" : "null";
    }
}
