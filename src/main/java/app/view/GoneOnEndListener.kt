/*
 * Animator listener that sets the view to GONE when the animation ends, freeing its layout space;
 * the other callbacks do nothing.
 */
package app.view

import android.animation.Animator
import android.view.View

class GoneOnEndListener(
    private val view: View
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
