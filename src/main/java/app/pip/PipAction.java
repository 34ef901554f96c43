/*
 * Describes picture-in-picture layout actions as pairs of icon and label resources, served through
 * the ConfigIcon contract. Six concrete actions exist: horizontal swap, vertical swap, original,
 * square, round and centered. Each fixes its resources in its constructor and publishes a shared
 * INSTANCE.
 */
package app.pip;

import app.camera.settings.ConfigIcon;
import com.misavia.learning.R;

public abstract class PipAction implements ConfigIcon {
    /**
     * Drawable resource id returned by getIconRes.
     */
    public final int iconRes;
    /**
     * String resource id returned by getLabelRes.
     */
    public final int labelRes;

    /**
     * Both ids are stored exactly as given, with no check that they name real resources.
     */
    public PipAction(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    @Override // app.camera.settings.ConfigIcon
    public int getLabelRes() {
        return this.labelRes;
    }

    @Override // app.camera.settings.ConfigIcon
    public int getIconRes() {
        return this.iconRes;
    }

    /**
     * Each subclass also has a public constructor, so new objects can exist beside INSTANCE. With
     * no equals override they compare by identity, so code that matches on actions should use
     * INSTANCE or instanceof.
     */
    public static final class SwapHorizontalPipAction extends PipAction {
        public static final SwapHorizontalPipAction INSTANCE = new SwapHorizontalPipAction();

        public SwapHorizontalPipAction() {
            super(R.drawable.ic_pip_action_swap_horizontal, R.string.pip_action_swap_horizontal);
        }
    }

    public static final class SwapVerticalPipAction extends PipAction {
        public static final SwapVerticalPipAction INSTANCE = new SwapVerticalPipAction();

        public SwapVerticalPipAction() {
            super(R.drawable.ic_pip_action_swap_vertical, R.string.pip_action_swap_vertical);
        }
    }

    public static final class OriginalPipAction extends PipAction {
        public static final OriginalPipAction INSTANCE = new OriginalPipAction();

        public OriginalPipAction() {
            super(R.drawable.ic_pip_action_original, R.string.pip_action_original);
        }
    }

    public static final class SquarePipAction extends PipAction {
        public static final SquarePipAction INSTANCE = new SquarePipAction();

        public SquarePipAction() {
            super(R.drawable.ic_pip_action_square, R.string.pip_action_square);
        }
    }

    public static final class RoundPipAction extends PipAction {
        public static final RoundPipAction INSTANCE = new RoundPipAction();

        public RoundPipAction() {
            super(R.drawable.ic_pip_action_round, R.string.pip_action_round);
        }
    }

    public static final class CenteredPipAction extends PipAction {
        public static final CenteredPipAction INSTANCE = new CenteredPipAction();

        public CenteredPipAction() {
            super(R.drawable.ic_pip_action_centered, R.string.pip_action_centered);
        }
    }
}
