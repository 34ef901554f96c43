/*
 * Converts the integer export error codes 1 to 6 into names and string resources, and converts
 * names back into codes. It also names export states 1 and 2. errorName and errorValueOf are
 * inverses over the six codes. errorToString and stateToString fall back to the text "null"
 * instead of throwing. combineHash is a standalone arithmetic helper.
 */
package app.export;

import com.misavia.learning.R;

/**
 * Helpers for the export error and state codes.
 */
public final class ExportPlayerFactory {

    /**
     * Codes outside 1 to 6 reach throw null, which raises a NullPointerException. For example,
     * errorMessageRes(0) throws rather than returning a resource.
     */
    public static int errorMessageRes(int error) {
        if (error == 1) {
            return R.string.preview_error;
        }
        if (error == 2) {
            return R.string.export_result_error;
        }
        if (error == 3) {
            return R.string.export_codec_error;
        }
        if (error == 4) {
            return R.string.export_unknown_error;
        }
        if (error == 5) {
            return R.string.internal_error;
        }
        if (error != 6) {
            throw null;
        }
        return R.string.error_not_valid_token;
    }

    /**
     * Uses int arithmetic, so large results wrap silently. Example: "a" hashes to 97; with offset
     * 1 and factor 31 the result is (97 + 1) * 31 = 3038.
     */
    public static int combineHash(String value, int offset, int factor) {
        return (value.hashCode() + offset) * factor;
    }

    /**
     * Any code outside 1 to 6 throws a NullPointerException, the same as errorMessageRes.
     */
    public static String errorName(int error) {
        if (error == 1) {
            return "PREVIEW_ERROR";
        }
        if (error == 2) {
            return "EXPORT_RESULT_ERROR";
        }
        if (error == 3) {
            return "CODEC_ERROR";
        }
        if (error == 4) {
            return "UNKNOWN";
        }
        if (error == 5) {
            return "FFMPEG_ERROR";
        }
        if (error != 6) {
            throw null;
        }
        return "INVALID_LICENSE";
    }

    /**
     * Example: errorToString(7) returns the four-letter string "null", not a null reference.
     */
    public static String errorToString(int error) {
        if (error == 1) {
            return "PREVIEW_ERROR";
        }
        if (error == 2) {
            return "EXPORT_RESULT_ERROR";
        }
        if (error == 3) {
            return "CODEC_ERROR";
        }
        if (error == 4) {
            return "UNKNOWN";
        }
        if (error == 5) {
            return "FFMPEG_ERROR";
        }
        if (error == 6) {
            return "INVALID_LICENSE";
        }
        return "null";
    }

    /**
     * Any value other than 1 or 2, including 0, gives the text "null".
     */
    public static String stateToString(int state) {
        if (state == 1) {
            return "PENDING";
        }
        if (state == 2) {
            return "READY";
        }
        return "null";
    }

    /**
     * Matching is exact and case-sensitive, so "codec_error" throws IllegalArgumentException. A
     * null name throws before any comparison.
     */
    public static int errorValueOf(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("PREVIEW_ERROR")) {
            return 1;
        }
        if (name.equals("EXPORT_RESULT_ERROR")) {
            return 2;
        }
        if (name.equals("CODEC_ERROR")) {
            return 3;
        }
        if (name.equals("UNKNOWN")) {
            return 4;
        }
        if (name.equals("FFMPEG_ERROR")) {
            return 5;
        }
        if (!name.equals("INVALID_LICENSE")) {
            throw new IllegalArgumentException("No enum constant com.fenriro.sdk.export.data.ExportError.".concat(name));
        }
        return 6;
    }
}
