/*
 * Creates an animator that scales a view uniformly from its current scaleY to newScale, using the
 * shared interpolator and ScaleAnimatorListener.
 */
package app.editor.view

import android.animation.ValueAnimator
import android.view.View
import app.view.AnimatorUtils

fun View.createScaleAnimator(
    newScale: Float,
): ValueAnimator {
    return ValueAnimator.ofFloat(
        scaleY,
        newScale
    ).apply {
        interpolator = AnimatorUtils.interpolator
        addUpdateListener(ScaleAnimatorListener(this@createScaleAnimator))
    }
}
