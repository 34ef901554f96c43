/*
 * Hides the brush panel's seek slider when the animation this listener watches ends.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class BrushPanelHideListener extends AnimatorListenerAdapter {
    public final BrushToolPanel brushPanel;

    public BrushPanelHideListener(BrushToolPanel brushToolPanel) {
        this.brushPanel = brushToolPanel;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // 8 is View.GONE, so the slider also stops taking layout space.
        this.brushPanel.seekSlider.setVisibility(8);
    }
}
