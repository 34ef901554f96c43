/*
 * Defines the sticker actions Add, Delete and Replace as ActionItem subclasses whose id is the
 * icon resource. Add is always enabled, and Delete and Replace take their availability from the
 * caller. Delete is the only one shown in red.
 */
package app.captions2;

import app.ui2.ActionItem;

import com.misavia.learning.R;

public abstract class StickerActions extends ActionItem {

    public final int colorRes;
    public final boolean enabled;
    public final int iconRes;
    public final int titleRes;

    /**
     * The three-argument form defaults the color to white and is used by Add and Replace.
     */
    public StickerActions(int iconRes, int titleRes, boolean enabled) {
        this(iconRes, titleRes, R.color.white, enabled);
    }

    @Override
    public final int getColorRes() {
        return this.colorRes;
    }

    /**
     * Returns the icon resource as the id, so any other action built on the same icon, such as the
     * other families' Delete, reports the same id.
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

    public StickerActions(int iconRes, int titleRes, int colorRes, boolean enabled) {
        super(iconRes, titleRes, colorRes, enabled);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.enabled = enabled;
        this.colorRes = colorRes;
    }

    public static final class Add extends StickerActions {
        public Add() {
            super(R.drawable.ic_v2_stickers_add, R.string.stickers_add, true);
        }
    }

    public static final class Delete extends StickerActions {
        public final boolean available;

        public Delete(boolean available) {
            // Delete is red. available sets both the super flag and the overridden getEnabled.
            super(R.drawable.ic_delete_effect_red_v2, R.string.stickers_delete, R.color.activeRed, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }
    }

    public static final class Replace extends StickerActions {
        public final boolean available;

        /**
         * available feeds both the base enabled field and the local copy read by getEnabled, so
         * the two never disagree.
         */
        public Replace(boolean available) {
            super(R.drawable.ic_replace_effect_v2, R.string.stickers_replace, available);
            this.available = available;
        }

        @Override
        public final boolean getEnabled() {
            return this.available;
        }
    }

}
