/*
 * Holds a listener event that reports a playback timeout error, a string supplier from an external
 * SDK, and 1-based code/name tables for platform, view-tracking strategy, content type and stop
 * reason. getPlatformName, getViewTrackingStrategyName and getTypeName raise NullPointerException
 * on an unknown code. getStopReasonName and the ...ConstantName tables return the string "null"
 * instead. parseType inverts getTypeConstantName.
 */
package animation;

import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoTimeoutException;

import player.Player;
import v4.ListenerSet;

import com.smartlook.s8_2;
import com.smartlook.sdk.smartlook.SmartlookBase;

import java.util.Objects;

public final class TrackingEnumNames implements ListenerSet.Event, s8_2.b_2 {
    /**
     * Chains the three strings into one builder that the caller can keep appending to.
     */
    public static StringBuilder newBuilder(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * A new exception with a timeout cause is built for each listener call, so listeners never
     * share one instance.
     */
    @Override
    public void invoke(Object o) {
        ((Player.Listener) o).onPlayerError(new ExoPlaybackException(2, 1003, new ExoTimeoutException(1)));
    }

    @Override
    public String a() {
        return SmartlookBase.w0();
    }

    public static String getPlatformName(int i) {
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
                return "roku";
            case 7:
                return "unity";
            // Any code outside 1 to 7 raises NullPointerException through throw null.
            default:
                throw null;
        }
    }

    /**
     * Maps codes 1 to 4 to strategy names; any other code raises NullPointerException.
     */
    public static String getViewTrackingStrategyName(int i) {
        if (i == 1) {
            return "ActivityViewTrackingStrategy";
        }
        if (i == 2) {
            return "FragmentViewTrackingStrategy";
        }
        if (i == 3) {
            return "MixedViewTrackingStrategy";
        }
        if (i == 4) {
            return "NavigationViewTrackingStrategy";
        }
        throw null;
    }

    /**
     * Gives the same strings as getTypeConstantName for codes 1 to 5, but throws on other codes
     * instead of returning "null".
     */
    public static String getTypeName(int i) {
        if (i == 1) {
            return "ARTIST";
        }
        if (i == 2) {
            return "COLLECTION";
        }
        if (i == 3) {
            return "GENRE";
        }
        if (i == 4) {
            return "PLAYLIST";
        }
        if (i == 5) {
            return "MOOD";
        }
        throw null;
    }

    public static String getStopReasonName(int i) {
        if (i == 1) {
            return "BoundReached";
        }
        // Code 1 gives "BoundReached" and code 2 gives "Finished"; anything else gives the string
        // "null".
        return i == 2 ? "Finished" : "null";
    }

    public static String getTypeConstantName(int i) {
        return i == 1 ? "ARTIST" : i == 2 ? "COLLECTION" : i == 3 ? "GENRE" : i == 4 ? "PLAYLIST" : i == 5 ? "MOOD" : "null";
    }

    public static String getPlatformConstantName(int i) {
        return i == 1 ? "ANDROID" : i == 2 ? "IOS" : i == 3 ? "BROWSER" : i == 4 ? "FLUTTER" : i == 5 ? "REACT_NATIVE" : i == 6 ? "ROKU" : i == 7 ? "UNITY" : "null";
    }

    public static String getViewTrackingStrategyConstantName(int i) {
        // Each name is the matching strategy name upper-cased with no separators, for example code
        // 1 gives "ACTIVITYVIEWTRACKINGSTRATEGY".
        return i == 1 ? "ACTIVITYVIEWTRACKINGSTRATEGY" : i == 2 ? "FRAGMENTVIEWTRACKINGSTRATEGY" : i == 3 ? "MIXEDVIEWTRACKINGSTRATEGY" : i == 4 ? "NAVIGATIONVIEWTRACKINGSTRATEGY" : "null";
    }

    public static int parseType(String str) {
        // Matching is exact and case-sensitive. "ARTIST" gives 1 and "MOOD" gives 5, and an
        // unmatched name raises IllegalArgumentException.
        Objects.requireNonNull(str, "Name is null");
        if (str.equals("ARTIST")) {
            return 1;
        }
        if (str.equals("COLLECTION")) {
            return 2;
        }
        if (str.equals("GENRE")) {
            return 3;
        }
        if (str.equals("PLAYLIST")) {
            return 4;
        }
        if (str.equals("MOOD")) {
            return 5;
        }
        throw new IllegalArgumentException("No enum constant com.fenriro.sdk.garnerex.domain.Type.".concat(str));
    }
}
