/*
 * Exposes subtitle colors as Android color resource ids through EffectCollection: the palette as a
 * list, the default color's id, and a lookup that turns a color id into its background or contrast
 * color id using SubtitleColor's maps.
 */
package app.subtitle;

import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Map;

import app.effects6.EffectCollection;

public final class SubtitleColorProvider implements EffectCollection {

    public final ArrayList colors;

    public final int defaultColor;

    public SubtitleColorProvider() {
        SubtitleColor[] palette = SubtitleColor.PALETTE;
        // Copies the first twelve PALETTE entries in order; a shorter PALETTE would throw
        // ArrayIndexOutOfBoundsException and extra entries would be dropped.
        ArrayList list = new ArrayList(12);
        for (int i = 0; i < 12; i++) {
            SubtitleColor subtitleColor = palette[i];
            list.add(Integer.valueOf(subtitleColor.colorResId));
        }
        this.colors = list;
        this.defaultColor = SubtitleColor.DEFAULT.colorResId;
    }

    // Maps a color resource to its background color or to its contrasting color; unknown ids fall back to the default.
    @Override  // app.effects6.EffectCollection
    public final int indexOf(int colorResId, boolean forBackground) {
        SubtitleColor result;
        SubtitleColor subtitleColor = SubtitleColor.DEFAULT;
        for (SubtitleColor candidate : SubtitleColor.values()) {
            if (candidate.colorResId == colorResId) {
                subtitleColor = candidate;
                break;
            }
        }
        // Example: YELLOW's id yields TRANSPARENT's id for a background and BLACK's id otherwise;
        // TRANSPARENT's id has no entry, so WHITE's entries give TRANSPARENT or BLACK.
        if (forBackground) {
            Map map = SubtitleColor.backgrounds;
            result = (SubtitleColor) map.get(subtitleColor);
            if (result == null) {
                // MapsKt.getValue throws NoSuchElementException for a missing key, and DEFAULT is
                // WHITE, which both maps contain.
                result = (SubtitleColor) MapsKt.getValue(map, SubtitleColor.DEFAULT);
            }
        } else {
            Map map2 = SubtitleColor.contrastColors;
            result = (SubtitleColor) map2.get(subtitleColor);
            if (result == null) {
                result = (SubtitleColor) MapsKt.getValue(map2, SubtitleColor.DEFAULT);
            }
        }
        return result.colorResId;
    }

    @Override  // app.effects6.EffectCollection
    public final ArrayList getSelectedItems() {
        return this.colors;
    }

    @Override  // app.effects6.EffectCollection
    public final int getSize() {
        return this.defaultColor;
    }
}
