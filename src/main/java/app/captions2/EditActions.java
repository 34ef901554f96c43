/*
 * Defines the edit actions Delete, Split and Volume as ActionItem subclasses whose id is the icon
 * resource. Split and Volume are always enabled; Delete is red and enabled only when the caller
 * marks it available.
 */
package app.captions2;

import app.ui2.ActionItem;

import com.misavia.learning.R;

public abstract class EditActions extends ActionItem {

    public final int colorRes;
    public final boolean enabled;
    public final int iconRes;
    public final int titleRes;

    /**
     * The two-argument form fixes the color to white and enabled to true, which Split and Volume
     * rely on.
     */
    public EditActions(int iconRes, int titleRes) {
        this(iconRes, titleRes, R.color.white, true);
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

    public EditActions(int iconRes, int titleRes, int colorRes, boolean enabled) {
        super(iconRes, titleRes, colorRes, enabled);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.enabled = enabled;
        this.colorRes = colorRes;
    }

    public static final class Delete extends EditActions {

        public final boolean available;

        /**
         * available is stored twice, in the base enabled field and here, and getEnabled reads this
         * copy.
         */
        public Delete(boolean available) {
            super(R.drawable.ic_delete_effect_red_v2, R.string.edit_delete, R.color.activeRed, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }
    }


    public static final class Split extends EditActions {
        public Split() {
            super(R.drawable.ic_split, R.string.edit_split);
        }

        /**
         * Returns true outright, matching the true passed through the two-argument constructor.
         */
        @Override
        public final boolean getEnabled() {
            return true;
        }
    }

    public static final class Volume extends EditActions {
        public Volume() {
            super(R.drawable.ic_edit_volume_v2, R.string.edit_volume);
        }
    }
}
