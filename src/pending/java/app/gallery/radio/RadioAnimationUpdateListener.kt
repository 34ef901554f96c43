/*
 * Each animation frame copies the animator's value into the widget's ringRadius and invalidates
 * it; the animator must produce Floats, or the cast throws.
 */
package app.gallery.radio

import android.animation.ValueAnimator

import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber

internal class RadioAnimationUpdateListener(private val widget: RadioButtonWithNumber) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        widget.apply {
            ringRadius = animation.animatedValue as Float
            invalidate()
        }
    }
}
