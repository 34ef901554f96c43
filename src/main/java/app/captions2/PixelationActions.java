/*
 * Defines the pixelation actions Circle, Square and Delete as ActionItem subclasses whose id is
 * the icon resource. Circle and Square share one title string and differ only by icon. Circle is
 * always enabled, while Square and Delete follow the caller's availability flag.
 */
package app.captions2;

import app.ui2.ActionItem;

import com.misavia.learning.R;

public abstract class PixelationActions extends ActionItem {

    public final int colorRes;
    public final boolean enabled;
    public final int iconRes;
    public final int titleRes;

    /**
     * Fixes the title to the shared add-pixelation string and the color to white, so only the icon
     * tells Circle and Square apart.
     */
    public PixelationActions(int iconRes, boolean enabled) {
        this(iconRes, R.string.add_pixelation, R.color.white, enabled);
    }

    @Override
    public final int getColorRes() {
        return this.colorRes;
    }

    @Override
    public final int getId() {
        return this.iconRes;
    }

    @Override
    public final int getTitleRes() {
        return this.titleRes;
    }

    @Override
    public boolean getEnabled() {
        return this.enabled;
    }

    public PixelationActions(int iconRes, int titleRes, int colorRes, boolean enabled) {
        super(iconRes, titleRes, colorRes, enabled);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.enabled = enabled;
        this.colorRes = colorRes;
    }

    public static final class Circle extends PixelationActions {
        public Circle() {
            super(R.drawable.ic_v2_pixelation_circle_add, true);
        }
    }

    public static final class Square extends PixelationActions {

        public final boolean available;

        /**
         * available reaches both the base enabled field and the local copy that getEnabled
         * returns, so the two agree.
         */
        public Square(boolean available) {
            super(R.drawable.ic_v2_pixelation_square_add, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }
    }

    public static final class Delete extends PixelationActions {

        public final boolean available;

        /**
         * Uses the full constructor to supply its own title and the red color.
         */
        public Delete(boolean available) {
            super(R.drawable.ic_delete_effect_red_v2, R.string.stickers_delete, R.color.activeRed, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }
    }

}
