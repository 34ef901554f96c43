/*
 * Defines toolbar actions that add, replace and delete visual, color and mask effects. Each of the
 * nine final subclasses passes a fixed icon, title, color, mask and expanded flag to one shared
 * constructor. The constructor resolves the color and the expanded flag from the mask and stores
 * the results. The getters then hand those stored values to ActionItem's callers. The subclasses
 * differ only in their arguments, their toString labels and whether they restate getEnabled.
 */
package app.effects6;

import app.ui2.ActionItem;

import com.misavia.learning.R;

public abstract class EffectTypeAction extends ActionItem {
    /**
     * getId also returns this value, so actions that share an icon share an id: all three Replace
     * actions share one id, and so do all three Delete actions.
     */
    public final int iconRes;
    public final int titleRes;
    public final boolean enabled;
    public final int colorRes;
    public final boolean expanded;

    // Bit 8 of defaultsMask replaces colorRes with white, bit 16 clears expanded
    public EffectTypeAction(int iconRes, int titleRes, int colorRes, int defaultsMask, boolean expanded) {
        // The same mask test runs here and again for colorRes below, so ActionItem and this class
        // report the same color; the last argument passed up is always true.
        super(iconRes, titleRes, (defaultsMask & 8) != 0 ? R.color.white : colorRes, true);

        this.iconRes = iconRes;
        this.titleRes = titleRes;
        // Always true here. Subclasses override getEnabled only to return true as well.
        this.enabled = true;
        this.colorRes = (defaultsMask & 8) != 0 ? R.color.white : colorRes;
        // The mask can only turn expanded off, never on: with bit 16 set the result is false, and
        // without it the argument is kept.
        this.expanded = (defaultsMask & 0x10) != 0 ? false : expanded;
    }

    @Override
    public final int getId() {
        // Example: ReplaceVisualAction, ReplaceColorAction and ReplaceMaskAction all return
        // ic_replace_effect_v2 here, so only toString tells them apart.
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

    @Override
    public final int getColorRes() {
        return this.colorRes;
    }

    public static final class AddVisualAction extends EffectTypeAction {
        public AddVisualAction() {
            // 24 is 8 plus 16, so the color becomes white and the 0 passed as colorRes is never
            // used, and expanded is forced to false.
            super(R.drawable.ic_v2_visual_effect_add, R.string.text_add, 0, 24, false);
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.AddVisual";
        }
    }

    public static final class ReplaceVisualAction extends EffectTypeAction {
        public ReplaceVisualAction() {
            // 8 alone gives a white color, and expanded stays true because bit 16 is clear.
            super(R.drawable.ic_replace_effect_v2, R.string.effect_action_replace, 0, 8, true);
        }

        @Override
        public final boolean getEnabled() {
            return true;
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.ReplaceVisual";
        }
    }

    public static final class DeleteVisualAction extends EffectTypeAction {
        public DeleteVisualAction() {
            // 16 alone keeps activeRed as the color and forces expanded to false, which it already
            // is here.
            super(R.drawable.ic_delete_effect_red_v2, R.string.text_delete, R.color.activeRed, 16, false);
        }

        @Override
        public final boolean getEnabled() {
            return true;
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.DeleteVisual";
        }
    }

    public static final class AddColorAction extends EffectTypeAction {
        public AddColorAction() {
            // Uses the same mask and flags as AddVisualAction; only the icon and the toString
            // label differ.
            super(R.drawable.ic_v2_color_filters_add, R.string.text_add, 0, 24, false);
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.AddColor";
        }
    }

    public static final class ReplaceColorAction extends EffectTypeAction {
        public ReplaceColorAction() {
            super(R.drawable.ic_replace_effect_v2, R.string.effect_action_replace, 0, 8, true);
        }

        @Override
        public final boolean getEnabled() {
            return true;
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.ReplaceColor";
        }
    }

    public static final class DeleteColorAction extends EffectTypeAction {
        public DeleteColorAction() {
            super(R.drawable.ic_delete_effect_red_v2, R.string.text_delete, R.color.activeRed, 16, false);
        }

        @Override
        public final boolean getEnabled() {
            return true;
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.DeleteColor";
        }
    }

    public static final class AddMaskAction extends EffectTypeAction {
        public AddMaskAction() {
            super(R.drawable.ic_v2_mask_effects_add, R.string.text_add, 0, 24, false);
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.AddMask";
        }
    }

    public static final class ReplaceMaskAction extends EffectTypeAction {
        public ReplaceMaskAction() {
            super(R.drawable.ic_replace_effect_v2, R.string.effect_action_replace, 0, 8, true);
        }

        @Override
        public final boolean getEnabled() {
            return true;
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.ReplaceMask";
        }
    }

    public static final class DeleteMaskAction extends EffectTypeAction {
        public DeleteMaskAction() {
            super(R.drawable.ic_delete_effect_red_v2, R.string.text_delete, R.color.activeRed, 16, false);
        }

        @Override
        public final boolean getEnabled() {
            return true;
        }

        @Override
        public final String toString() {
            return "EffectTypeAction.DeleteMask";
        }
    }
}
