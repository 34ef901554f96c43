/*
 * Writes each animated value to both scaleX and scaleY so the view scales uniformly; the animator
 * must emit Float values.
 */
package app.editor.view

import android.animation.ValueAnimator
import android.view.View

class ScaleAnimatorListener(
    private val view: View,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.scaleX = animation.animatedValue as Float
        view.scaleY = animation.animatedValue as Float
    }
}
