/*
 * A Runnable that rotates an expand toggle button with a bounce over half a second. Each run reads
 * the current checked state and turns the button from its present angle toward 0 degrees when
 * checked or 180 when unchecked.
 */
package app.ui.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.BounceInterpolator;

import ly.img.android.pesdk.ui.activity.widgets.buttons.ExpandToggleButton;

public final class ExpandToggleAnimator implements Runnable {
    public final ExpandToggleButton toggle;

    public ExpandToggleAnimator(ExpandToggleButton toggle) {
        this.toggle = toggle;
    }

    @Override
    public void run() {
        ExpandToggleButton toggle = this.toggle;
        boolean isChecked = toggle.isChecked();
        AnimatorSet animatorSet = new AnimatorSet();
        float targetRotation = isChecked ? 0.0f : 180.0f;
        // Starts from the button's present rotation, so if it already sits at the target, such as
        // 0 while checked, no visible turn happens.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(toggle, "rotation", toggle.getRotation(), targetRotation);
        animatorSet.play(rotationAnimator);
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new BounceInterpolator());
        animatorSet.start();
    }
}
