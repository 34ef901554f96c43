/*
 * Shows and hides ExposureIndicator's view around its animation: fully opaque and visible at
 * start, invisible again on end or cancel.
 */
package app.camera.ui3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ExposureAnimationListener(private val indicator: ExposureIndicator) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        // Alpha is reset here because the previous run's hide phase leaves it at 0.
        indicator.exposureView?.apply {
            alpha = 1f
            visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        indicator.exposureView?.visibility = View.INVISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
        indicator.exposureView?.visibility = View.INVISIBLE
    }
}
