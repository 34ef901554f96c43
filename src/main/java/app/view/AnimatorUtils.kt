/*
 * Builds property animations for views, all with one shared accelerate interpolator. Single-view
 * builders (fades, vertical translations, slides) return animators that have not started. Callers
 * gather these and pass them to playAll, which runs them together in one set with a shared
 * duration and reports start and end through callbacks. Fade builders set their own 250 ms
 * duration, while translation animators rely on the set or the default.
 */
package app.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.BaseInterpolator

object AnimatorUtils {

    private val ACCELERATE = AccelerateInterpolator()

    /** The interpolator of the editor's own animations. */
    val interpolator: BaseInterpolator get() = ACCELERATE

    fun playAll(
        animators: Array<Animator>,
        duration: Long = 250L,
        onAnimationStart: () -> Unit = {},
        onAnimationEnd: () -> Unit = {},
        animationInProgressCallback: (Boolean) -> Unit = {},
        interpolator: BaseInterpolator = ACCELERATE,
    ): AnimatorSet? {
        // An empty array returns null without starting anything, so none of the callbacks fire in
        // that case.
        return if (animators.isEmpty()) {
            null
        } else {
            AnimatorSet().apply {
                // The set's duration overrides each child's own duration, so fades built with 250
                // ms still follow the value passed here.
                setDuration(duration)
                setStartDelay(0L)
                playTogether(*animators)
                addListener(
                    object : Animator.AnimatorListener {
                        // Android also delivers onAnimationEnd after a cancel, so the end-side
                        // work lives only in onAnimationEnd.
                        override fun onAnimationCancel(animation: Animator) = Unit

                        override fun onAnimationEnd(animation: Animator) {
                            onAnimationEnd.invoke()
                            // The in-progress flag turns false only after the caller's end
                            // callback has run.
                            animationInProgressCallback(false)
                        }

                        override fun onAnimationRepeat(animation: Animator) = Unit

                        override fun onAnimationStart(animation: Animator) {
                            onAnimationStart.invoke()
                            animationInProgressCallback(true)
                        }
                    }
                )
                setInterpolator(interpolator)
                // The set is started before it is returned, so callers receive an animation that
                // is already running.
                start()
            }
        }
    }

    fun fadeTo(view: View, alpha: Float): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "alpha", alpha).apply {
            duration = 250L
            interpolator = ACCELERATE
        }
    }

    fun fadeBetween(view: View, alphaStart: Float, alphaEnd: Float): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "alpha", alphaStart, alphaEnd).apply {
            duration = 250L
            interpolator = ACCELERATE
        }
    }

    /**
     * Builds one fadeTo animator per view, in iteration order, and starts none of them.
     */
    fun Collection<View>.fadeAll(alpha: Float): Array<ValueAnimator> = map<View, ValueAnimator> { fadeTo(it, alpha) }.toTypedArray()

    fun translateYAnimator(view: View, vararg values: Float): ValueAnimator {
        return ValueAnimator.ofFloat(*values).apply {
            interpolator = ACCELERATE
            // Each frame writes only translationY, and the values are positions in sequence, e.g.
            // 0f, 120f moves the view down by 120 px.
            addUpdateListener { view.translationY = it.animatedValue as Float }
        }
    }

    fun slideIn(view: ViewGroup): ValueAnimator = with(view) {
        // Slides down by its current height from the current offset: at translationY 0 and height
        // 300 it runs from 0 to 300.
        translateYAnimator(this, translationY, translationY + height)
    }

    fun slideOut(view: ViewGroup): ValueAnimator = with(view) {
        // Slides up by its height: from translationY 0 with height 300 it runs from 0 to -300.
        translateYAnimator(this, translationY, height * -1f + translationY)
    }

    fun Animator.cancelIfRunning() {
        if (isRunning) {
            // end() jumps to the final values and fires the end listeners, so playAll's end
            // callbacks run here before cancel().
            end()
            cancel()
        }
    }

    /**
     * The move is relative to the current offset: from 50 by -20 it runs from 50 to 30.
     */
    fun View.translateBy(amount: Float) =
        translateYAnimator(this, translationY, translationY + amount)

}
