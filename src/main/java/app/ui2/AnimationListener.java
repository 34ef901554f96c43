/*
 * Joins the Animator lifecycle callbacks with ValueAnimator's per-frame update callback in one
 * type; implementers must also supply onAnimationRepeat from the parent interface.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.ValueAnimator;

public interface AnimationListener extends Animator.AnimatorListener {

    @Override
    void onAnimationCancel(Animator animation);

    @Override
    void onAnimationEnd(Animator animation);

    @Override
    void onAnimationStart(Animator animation);

    void onAnimationUpdate(ValueAnimator animation);
}
