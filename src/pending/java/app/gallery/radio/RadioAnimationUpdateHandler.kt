/*
 * Drives the widget's ring radius from a running animator, setting it to each frame's value and
 * invalidating so the view redraws.
 */
package app.gallery.radio

import android.animation.ValueAnimator

import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber

class RadioAnimationUpdateHandler(private val widget: RadioButtonWithNumber) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        widget.apply {
            ringRadius = animation.animatedValue as Float
            invalidate()
        }
    }
}
