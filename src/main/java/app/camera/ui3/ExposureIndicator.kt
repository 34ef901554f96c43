/*
 * Draws the camera's exposure marker as a plain square view that a pulse animation plays over on
 * each finish call. createView builds the view once; the AnimatorSet is built on the first finish
 * or reset and targets whatever exposureView was at that moment, so createView has to run first.
 * reset cancels a running pulse, and ExposureAnimationListener handles visibility across start,
 * end and cancel.
 */
package app.camera.ui3

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import com.misavia.learning.R
import app.pip.ActionListener

class ExposureIndicator : ActionListener {

    /**
     * Public so ExposureAnimationListener can toggle it; null until createView.
     */
    var exposureView: View? = null
    /**
     * Built lazily without locking, so its first access must not race between threads.
     */
    private val animatorLazy = lazy(LazyThreadSafetyMode.NONE) { configureAnimator() }

    override fun createView(context: Context): View {
        val viewStyle = exposureView
        if (viewStyle != null) {
            return viewStyle
        }

        val view = View(context)
        val size = context.resources.getDimensionPixelSize(R.dimen.camera_exposure_view_size)
        view.layoutParams = ViewGroup.LayoutParams(size, size)
        // Stays hidden until the animation's start listener shows it.
        view.visibility = View.INVISIBLE

        exposureView = view

        return view
    }

    override fun finish() {
        // Each call replays the one AnimatorSet built on first use.
        animatorLazy.value.start()
    }

    override fun reset() {
        animatorLazy.value.cancel()
    }

    private fun configureAnimator(): AnimatorSet {
        // First phase shrinks both axes from 1 to 0.25 in 150 ms; second grows them to 0.5 over
        // 350 ms with overshoot, so the scale briefly passes 0.5 before settling.
        val inAlpha = ObjectAnimator.ofFloat(exposureView, View.SCALE_X, 1f, 0.25f)
        val inScaleX = ObjectAnimator.ofFloat(exposureView, View.SCALE_Y, 1f, 0.25f)
        val outPhase1 = ObjectAnimator.ofFloat(exposureView, View.SCALE_X, 0.25f, 0.5f)
        val outPhase2 = ObjectAnimator.ofFloat(exposureView, View.SCALE_Y, 0.25f, 0.5f)

        val scaleIn =
            AnimatorSet().apply {
                playTogether(inAlpha, inScaleX)
                duration = 150L
            }

        val scaleOut =
            AnimatorSet().apply {
                playTogether(outPhase1, outPhase2)
                interpolator = OvershootInterpolator()
                duration = 350L
            }

        val animation = AnimatorSet().apply {
            playSequentially(scaleIn, scaleOut)
        }

        // The hide phase fades alpha from 1 to 0 while scaling back from 0.5 to 1, accelerating
        // over 250 ms.
        val hideAlpha = ObjectAnimator.ofFloat(exposureView, View.ALPHA, 1f, 0f)
        val hideX = ObjectAnimator.ofFloat(exposureView, View.SCALE_X, 0.5f, 1f)
        val hideY = ObjectAnimator.ofFloat(exposureView, View.SCALE_Y, 0.5f, 1f)

        val hide = AnimatorSet().apply {
            playTogether(hideAlpha, hideX, hideY)
            interpolator = AccelerateInterpolator()
            duration = 250L
        }

        return AnimatorSet().apply {
            // hide waits for both a 1000 ms delay counted from the set's start and the 500 ms
            // pulse, so it begins at 1000 ms and the whole set ends near 1250 ms.
            play(hide).after(1_000L).after(animation)
            addListener(ExposureAnimationListener(this@ExposureIndicator))
        }
    }
}
