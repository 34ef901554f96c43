/*
 * Copies each animator frame onto a FrameLayout's bottom margin; the animator must emit Int
 * values, or the cast fails.
 */
package app.editor.view

import android.animation.ValueAnimator
import android.widget.FrameLayout
import app.view.setMarginsOrDefault

class BottomMarginListener(private val view: FrameLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.setMarginsOrDefault(bottom = animation.animatedValue as Int)
    }
}
