/*
 * Provides a fixed, ordered list of 28 effect display names.
 */
package app.camera.ui3;

import kotlin.collections.CollectionsKt;

import java.util.List;

import app.effects.ui.StringListProvider;

public final class EffectNamesProvider implements StringListProvider {
    @Override
    public List<String> provide() {
        // Each call wraps a new array with listOf, which gives a fixed-size list, so adding to or
        // removing from the result throws UnsupportedOperationException.
        return CollectionsKt.listOf(
                new String[]{"Acid-whip", "Cathode", "DV Cam", "Flash", "Glitch", "Glitch 2", "Heat map",
                        "Lumiere", "Mirror", "Mirror 2", "Pixel dynamic", "Pixel static", "Polaroid", "Rave", "Soul",
                        "Stars", "TV Foam", "Transition", "Transition 2", "VHS", "VHS 2", "Zoom", "Zoom 2", "Twitch",
                        "Corner flip", "Blur out", "Zoom out", "Warp back"}
        );
    }
}
