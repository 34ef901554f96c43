package app.editor2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import app.effects.model.TimelineItem;

/**
 * Creates, measures and positions overlay views for timeline items.
 */
public interface OverlayRenderer {

    View createView(Context context, TimelineItem data, double canvasH);

    int measureHeight(View view);

    void applyTransform(View currentView, TimelineItem from, TimelineItem to, double progress);

    int resolveColor(Context context, TimelineItem data, int videoWidth, boolean isSelected);

    final class ColorUtils {

        /**
         * Returns the given color with its alpha channel replaced.
         *
         * @param rgb   the source color
         * @param alpha the alpha value (0–255)
         * @return the color with the new alpha
         */
        public static int withAlpha(int rgb, int alpha) {
            int red = Color.red(rgb);
            int green = Color.green(rgb);
            int blue = Color.blue(rgb);

            // The source alpha is dropped and alpha is not clamped here; e.g. 0xFF112233 with
            // alpha 0x80 gives 0x80112233.
            return Color.argb(alpha, red, green, blue);
        }
    }
}
