/*
 * Pairs a PlayerListener event, which forwards to onDecoderDisabled, with lookups between int
 * codes and names for operation types and platforms. Each lookup has a lower-case name form that
 * throws for unknown codes and an upper-case constant form that returns the text null instead.
 * parseOperationType is the inverse of operationTypeConstant: QUERY parses to 1, and 1 prints as
 * QUERY. combineHash folds a Uri into a running hash.
 */
package app.enums;

import android.net.Uri;

import decoder.DecoderCounters;
import util.ListenerSet;

public final class RumEventEnums implements ListenerSet.Event {
    @Override
    public final void invoke(Object obj) {
        ((PlayerListener) obj).onDecoderDisabled();
    }

    public RumEventEnums(PlayerListener.PositionInfo positionInfo, DecoderCounters decoderCounters) {
    }

    /**
     * Codes 1 to 3 only; any other code throws a NullPointerException through throw null.
     */
    public static String operationTypeName(int i) {
        switch (i) {
            case 1:
                return "query";
            case 2:
                return "mutation";
            case 3:
                return "subscription";
            default:
                throw null;
        }
    }

    /**
     * Codes 1 to 6 only; any other code throws through throw null.
     */
    public static String platformName(int i) {
        switch (i) {
            case 1:
                return "android";
            case 2:
                return "ios";
            case 3:
                return "browser";
            case 4:
                return "flutter";
            case 5:
                return "react-native";
            case 6:
                return "unity";
            default:
                throw null;
        }
    }

    /**
     * Adds the uri's hash to capacity and multiplies by factor, with int overflow wrapping around.
     * For example, capacity 3, a uri hash of 10 and factor 31 give 403.
     */
    public static int combineHash(Uri uri, int capacity, int factor) {
        int result = capacity + uri.hashCode();
        return result * factor;
    }

    /**
     * Matching is exact and case-sensitive, so query or a padded name fails. Null throws a
     * NullPointerException, and any other unknown name throws an IllegalArgumentException with the
     * name appended to its message.
     */
    public static int parseOperationType(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("QUERY")) {
            return 1;
        }
        if (str.equals("MUTATION")) {
            return 2;
        }
        if (!str.equals("SUBSCRIPTION")) {
            throw new IllegalArgumentException("No enum constant com.datadog.android.rum.model.ResourceEvent.OperationType."
                    .concat(str));
        }
        return 3;
    }

    public static String operationTypeConstant(int i) {
        switch (i) {
            case 1:
                return "QUERY";
            case 2:
                return "MUTATION";
            case 3:
                return "SUBSCRIPTION";
            default:
                return "null";
        }
    }

    public static String platformConstant(int i) {
        switch (i) {
            case 1:
                return "ANDROID";
            case 2:
                return "IOS";
            case 3:
                return "BROWSER";
            case 4:
                return "FLUTTER";
            case 5:
                return "REACT_NATIVE";
            case 6:
                return "UNITY";
            default:
                return "null";
        }
    }
}
