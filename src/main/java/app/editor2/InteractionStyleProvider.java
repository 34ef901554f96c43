/*
 * Builds one appearance-params entry per int returned by DescriptionPosition.entries(6), in that
 * order. The entry whose index is 5 gets a solid white background with the white-specific hint and
 * answer colors and black. Every other entry gets a gradient with the shared any-background colors
 * and white.
 */
package app.editor2;

import com.misavia.learning.R;

import animation.DescriptionPosition;
import app.editor.interaction.InteractionOnVideoAppearanceParams;
import app.editor.interaction.ColorBackground;
import app.effects6.ItemsProvider;
import text.StringBuilderUtils;

import java.util.ArrayList;

public final class InteractionStyleProvider implements ItemsProvider {
    @Override
    public final ArrayList getItems() {
        // The list is presized to the number of style ints, so it never grows while it is filled.
        int[] styles = DescriptionPosition.entries(6);
        ArrayList arrayList = new ArrayList(styles.length);
        for (int i : styles) {
            InteractionOnVideoAppearanceParams params;
            // Ordinal 5 is the white style; every other one uses a gradient.
            switch (DescriptionPosition.toIndex(i)) {
                case 5:
                    params = new InteractionOnVideoAppearanceParams(
                            new ColorBackground.Solid(R.color.white),
                            R.color.interaction_on_video_hint_for_white,
                            R.color.black,
                            R.color.interaction_on_video_answer_bg_for_white);
                    break;
                default:
                    // The raw int i, not its index, selects the gradient start and end colors, so
                    // each gradient entry can differ.
                    params = new InteractionOnVideoAppearanceParams(
                            new ColorBackground.Gradient(
                                    StringBuilderUtils.startColor(i), StringBuilderUtils.endColor(i)),
                            R.color.interaction_on_video_hint_for_any,
                            R.color.white,
                            R.color.interaction_on_video_answer_bg_for_any);
                    break;
            }
            arrayList.add(params);
        }
        return arrayList;
    }
}
