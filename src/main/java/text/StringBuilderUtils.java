package text;

import com.misavia.learning.R;

/**
 * The gradient ends of the interaction stickers' styles, by style (1 to 5; the sixth style is
 * white and has none).
 */
public final class StringBuilderUtils {

    private static final int[] START_COLORS = {
            R.color.interaction_on_video_gradient_1_start,
            R.color.interaction_on_video_gradient_2_start,
            R.color.interaction_on_video_gradient_3_start,
            R.color.interaction_on_video_gradient_4_start,
            R.color.interaction_on_video_gradient_5_start,
    };

    private static final int[] END_COLORS = {
            R.color.interaction_on_video_gradient_1_end,
            R.color.interaction_on_video_gradient_2_end,
            R.color.interaction_on_video_gradient_3_end,
            R.color.interaction_on_video_gradient_4_end,
            R.color.interaction_on_video_gradient_5_end,
    };

    private StringBuilderUtils() {
    }

    /** The colour resource the style's gradient starts with. */
    public static int startColor(int style) {
        return START_COLORS[style - 1];
    }

    /** The colour resource the style's gradient ends with. */
    public static int endColor(int style) {
        return END_COLORS[style - 1];
    }
}
