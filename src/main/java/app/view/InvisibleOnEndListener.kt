/*
 * Animator listener that sets the view to INVISIBLE when the animation ends, so it keeps its
 * layout space; the other callbacks do nothing.
 */
package app.view

import android.animation.Animator
import android.view.View

class InvisibleOnEndListener(
    private val view: View
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.INVISIBLE
    }

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
