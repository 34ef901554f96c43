/*
 * Animator listener that makes the view VISIBLE when the animation starts, before alpha rises; the
 * end, cancel and repeat callbacks do nothing.
 */
package app.view

import android.animation.Animator
import android.view.View

class VisibleOnStartListener(
    private val view: View
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
