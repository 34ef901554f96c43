/*
 * Defines the caption actions Add, Edit and Delete as ActionItem subclasses that carry an icon, a
 * title, a color and an enabled flag. The icon resource doubles as the item id, so two actions
 * built on the same icon report the same id. Add is always enabled, while Edit and Delete take
 * their enabled state from the caller.
 */
package app.captions2;

import app.ui2.ActionItem;

import com.misavia.learning.R;

public abstract class CaptionActions extends ActionItem {

    public final int colorRes;
    public final boolean enabled;
    public final int iconRes;
    public final int titleRes;

    /**
     * Defaults the color to white; only Delete passes its own color through the full constructor.
     */
    public CaptionActions(int iconRes, int titleRes, boolean enabled) {
        this(iconRes, titleRes, R.color.white, enabled);
    }

    @Override
    public final int getColorRes() {
        return this.colorRes;
    }

    /**
     * Returns the icon resource as the id, so every instance of the same action reports the same
     * id.
     */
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

    public CaptionActions(int iconRes, int titleRes, int colorRes, boolean enabled) {
        super(iconRes, titleRes, colorRes, enabled);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.enabled = enabled;
        this.colorRes = colorRes;
    }

    public static final class Add extends CaptionActions {
        public Add() {
            super(R.drawable.ic_v2_add_captions, R.string.captions_action_add, true);
        }

        /**
         * Fixed label, identical for every instance.
         */
        @Override
        public final String toString() {
            return "CaptionAction.Add";
        }
    }

    public static final class Delete extends CaptionActions {

        public final boolean available;

        /**
         * The same flag goes to the base enabled field and to available, so getEnabled gives the
         * same answer either way.
         */
        public Delete(boolean available) {
            super(R.drawable.ic_delete_effect_red_v2, R.string.captions_action_delete, R.color.activeRed, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }

        @Override
        public final String toString() {
            return "CaptionAction.Delete";
        }
    }

    public static final class Edit extends CaptionActions {

        public final boolean available;

        public Edit(boolean available) {
            super(R.drawable.ic_v2_text_edit, R.string.captions_action_edit, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }

        @Override
        public final String toString() {
            return "CaptionAction.Edit";
        }
    }
}
