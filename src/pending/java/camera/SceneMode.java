/*
 * Acts as an instance factory that hands a DependencyContainer to the imported registrar's static
 * a. It also holds static scene mode tables: a fixed string array and a mapping from the constants
 * 1 to 17 to their names.
 */
package camera;

import animation.DescriptionPosition;

import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar;

import components.DependencyContainer;
import components.InstanceFactory;

public final class SceneMode implements InstanceFactory {

    /**
     * The 25 entries follow an order of their own, with auto and a few others repeated, so
     * positions here do not line up with sceneModeName's constants.
     */
    public static final String[] sceneModes = new String[]{
            "hdr", "auto", "sports", "action", "auto", "steadyphoto", "portrait", "auto",
            "sunset", "beach", "landscape", "auto", "snow", "landscape", "auto", "theatre", "candlelight", "party",
            "fireworks", "night", "night-portrait", "night", "auto", "barcode", "auto"
    };

    @Override
    public final Object create(DependencyContainer container) {
        // The container is passed through unchanged, and construction is left to the registrar.
        return FirebaseDynamicLinkRegistrar.a(container);
    }

    // Maps a 1-based scene mode constant to its camera parameter value.
    public static String sceneModeName(int i) {
        // Example: 5 returns night and 17 returns hdr; 0, negatives and anything above 17 reach
        // the default branch and throw a NullPointerException.
        switch (i) {
            case 1:
                return "auto";
            case 2:
                return "action";
            case 3:
                return "portrait";
            case 4:
                return "landscape";
            case 5:
                return "night";
            case 6:
                return "night-portrait";
            case 7:
                return "theatre";
            case 8:
                return "beach";
            case 9:
                return "snow";
            case 10:
                return "sunset";
            case 11:
                return "steadyphoto";
            case 12:
                return "fireworks";
            case 13:
                return "sports";
            case 14:
                return "party";
            case 15:
                return "candlelight";
            case 16:
                return "barcode";
            case 17:
                return "hdr";
            default:
                throw null;
        }
    }

    public static int[] _values() {
        // 17 matches the highest constant that sceneModeName accepts.
        return DescriptionPosition.ordinalsUpTo(17);
    }
}
