/*
 * Resets the widget's animating flag once the animation it listens to ends, which Android also
 * signals after a cancel; the other callbacks are left empty.
 */
package app.gallery.radio

import android.animation.Animator

import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber

internal class RadioFadeAnimatorListener(private val widget: RadioButtonWithNumber) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        widget.animating = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
