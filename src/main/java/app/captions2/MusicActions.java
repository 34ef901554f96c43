/*
 * Defines five music track actions (add, adjust, delete, volume, replace) as ActionItem subclasses
 * whose id is the icon resource. Only Delete sets its own color, red; the rest default to white.
 * Volume uses the same icon as the edit Volume action, so both report the same id.
 */
package app.captions2;

import app.ui2.ActionItem;

import com.misavia.learning.R;

/**
 * Every music action is enabled. getEnabled is final and enabled is fixed at true.
 */
public abstract class MusicActions extends ActionItem {

    public final int colorRes;
    public final boolean enabled;
    public final int iconRes;
    public final int titleRes;

    /**
     * Defaults the color to white for every action except Delete.
     */
    public MusicActions(int iconRes, int titleRes) {
        this(iconRes, titleRes, R.color.white);
    }

    @Override
    public final int getColorRes() {
        return this.colorRes;
    }

    /**
     * The icon doubles as the id, so Delete shares its id with the Delete actions of the other
     * families, which use the same icon.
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
    public final boolean getEnabled() {
        return this.enabled;
    }

    public MusicActions(int iconRes, int titleRes, int colorRes) {
        super(iconRes, titleRes, colorRes, true);
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.enabled = true;
        this.colorRes = colorRes;
    }

    public static final class Add extends MusicActions {
        public Add() {
            super(R.drawable.ic_add_track, R.string.music_add);
        }
    }

    public static final class Adjust extends MusicActions {
        public Adjust() {
            super(R.drawable.ic_adjust, R.string.music_adjust);
        }
    }

    /**
     * The only music action built with the three-argument constructor, which gives it the red
     * color.
     */
    public static final class Delete extends MusicActions {
        public Delete() {
            super(R.drawable.ic_delete_effect_red_v2, R.string.music_delete, R.color.activeRed);
        }
    }

    public static final class Volume extends MusicActions {
        public Volume() {
            super(R.drawable.ic_edit_volume_v2, R.string.music_volume);
        }
    }

    public static final class Replace extends MusicActions {
        public Replace() {
            super(R.drawable.ic_replace_effect_v2, R.string.music_replace);
        }
    }
}
