/*
 * Converts between the integer codes 1 to 6 and the names of track validation results, in both
 * directions. codeToName and codeToDisplayName share one mapping but differ on unknown codes: the
 * first throws, while the second returns the text "null". nameToCode is the inverse of codeToName
 * and rejects a null or unrecognised name.
 */
package app.effects.ui;

public final class TrackValidationResults {
    public static String codeToName(int i) {
        if (i == 1) {
            return "BROKEN_FILE";
        }
        if (i == 2) {
            return "WRONG_PATH";
        }
        if (i == 3) {
            return "NETWORK_URL";
        }
        if (i == 4) {
            return "UNSUPPORTED_FORMAT";
        }
        if (i == 5) {
            return "MIN_DURATION";
        }
        if (i == 6) {
            return "ACCEPTABLE";
        }
        // throw null raises a NullPointerException, so any code outside 1 to 6, such as 0 or 7,
        // fails here.
        throw null;
    }

    public static int nameToCode(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (!name.equals("BROKEN_FILE")) {
            if (!name.equals("WRONG_PATH")) {
                if (!name.equals("NETWORK_URL")) {
                    if (!name.equals("UNSUPPORTED_FORMAT")) {
                        if (!name.equals("MIN_DURATION")) {
                            if (name.equals("ACCEPTABLE")) {
                                return 6;
                            }
                            // Names match case-sensitively, so "acceptable" reaches this line and
                            // causes an IllegalArgumentException.
                            throw new IllegalArgumentException("No enum constant com.fenriro.sdk.core.data.TrackDataValidationResult.".concat(name));
                        }
                        return 5;
                    }
                    return 4;
                }
                return 3;
            }
            return 2;
        }
        return 1;
    }

    public static String codeToDisplayName(int i) {
        if (i == 1) {
            return "BROKEN_FILE";
        }
        if (i == 2) {
            return "WRONG_PATH";
        }
        if (i == 3) {
            return "NETWORK_URL";
        }
        if (i == 4) {
            return "UNSUPPORTED_FORMAT";
        }
        if (i == 5) {
            return "MIN_DURATION";
        }
        if (i != 6) {
            // An unknown code returns the four-letter text rather than a null reference, so 0
            // gives "null".
            return "null";
        }
        return "ACCEPTABLE";
    }
}
