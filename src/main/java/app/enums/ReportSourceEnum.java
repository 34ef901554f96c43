/*
 * Maps 1-based int codes to names, and maps text-anchor words to 1-based codes. The code-to-name
 * methods switch on n - 1, so code 1 is the first constant. The upper-case lookups return the
 * four-character string "null" for an unknown code, while the lower-case one throws.
 */
package app.enums;

public final class ReportSourceEnum {
    /**
     * Codes 1 to 3 map to END_OF_STREAM, SINGLE_FRAME and MULTIPLE_FRAMES. For example, n = 3
     * gives n - 1 = 2 and so MULTIPLE_FRAMES. Any other code, 0 included, yields the string "null"
     * and not a null reference.
     */
    public static String getFrameModeName(final int n) {
        switch (n - 1) {
            default: {
                return "null";
            }
            case 2: {
                return "MULTIPLE_FRAMES";
            }
            case 1: {
                return "SINGLE_FRAME";
            }
            case 0: {
                return "END_OF_STREAM";
            }
        }
    }

    /**
     * Codes 1 to 8 run from NETWORK to REPORT in the same order as getReportSourceName, so code 8
     * is REPORT here and report there.
     */
    public static String getSourceConstant(final int n) {
        switch (n - 1) {
            case 0: {
                return "NETWORK";
            }
            case 1: {
                return "SOURCE";
            }
            case 2: {
                return "CONSOLE";
            }
            case 3: {
                return "LOGGER";
            }
            case 4: {
                return "AGENT";
            }
            case 5: {
                return "WEBVIEW";
            }
            case 6: {
                return "CUSTOM";
            }
            case 7: {
                return "REPORT";
            }
            default: {
                return "null";
            }
        }
    }

    /**
     * Works in the reverse direction for anchor words: start, middle and end give 1, 2 and 3.
     * Matching is exact and case-sensitive. A null name throws NullPointerException and any other
     * word throws IllegalArgumentException.
     */
    public static int parseTextAnchor(final String s) {
        if (s == null) {
            throw new NullPointerException("Name is null");
        }
        if (s.equals("start")) {
            return 1;
        }
        if (s.equals("middle")) {
            return 2;
        }
        if (s.equals("end")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.horcrux.svg.TextProperties.TextAnchor." + s);
    }

    /**
     * Lower-case counterpart of getSourceConstant. Code 0, or any code outside 1 to 8, throws
     * NullPointerException via throw null.
     */
    public static String getReportSourceName(final int n) {
        if (n == 0) {
            throw null;
        }
        switch (n - 1) {
            case 7: {
                return "report";
            }
            case 0: {
                return "network";
            }
            case 1: {
                return "source";
            }
            case 2: {
                return "console";
            }
            case 3: {
                return "logger";
            }
            case 4: {
                return "agent";
            }
            case 5: {
                return "webview";
            }
            case 6: {
                return "custom";
            }
            default: {
                throw null;
            }
        }
    }

    /**
     * The long is appended in decimal form, so ("id", 42) gives "id42". A null str makes the
     * StringBuilder constructor throw.
     */
    public static String appendLong(final String str, final long n) {
        return new StringBuilder(str).append(n).toString();
    }
}
