/*
 * Defines the text actions Add, Edit and Delete as ActionItem subclasses whose id is the icon
 * resource. Add is always enabled, while Edit and Delete take their enabled state from the caller.
 * Edit uses the same icon as the caption Edit action, so both report the same id.
 */
package app.captions2;

import app.ui2.ActionItem;

import com.misavia.learning.R;

public abstract class TextActions extends ActionItem {

    public final int colorRes;
    public final boolean enabled;
    public final int iconRes;
    public final int titleRes;

    /**
     * Defaults the color to white; Delete alone passes red through the full constructor.
     */
    public TextActions(int iconRes, int titleRes, boolean enabled) {
        this(iconRes, titleRes, R.color.white, enabled);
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

    public TextActions(int iconRes, int titleRes, int colorRes, boolean enabled) {
        super(iconRes, titleRes, colorRes, enabled);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.enabled = enabled;
        this.colorRes = colorRes;
    }

    /**
     * Passes true, so Add cannot be disabled.
     */
    public static final class Add extends TextActions {
        public Add() {
            super(R.drawable.ic_v2_text_effect_add, R.string.text_add, true);
        }
    }

    public static final class Delete extends TextActions {

        public final boolean available;

        public Delete(boolean available) {
            super(R.drawable.ic_delete_effect_red_v2, R.string.text_delete, R.color.activeRed, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }
    }

    public static final class Edit extends TextActions {

        public final boolean available;

        /**
         * available is kept both in the base enabled field and locally; getEnabled reads the local
         * copy, which holds the same value.
         */
        public Edit(boolean available) {
            super(R.drawable.ic_v2_text_edit, R.string.text_edit, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }
    }

}
