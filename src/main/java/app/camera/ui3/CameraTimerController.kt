/*
 * Supplies the camera screen's countdown overlay as one CounterAnimationView, built on the first
 * createView and returned again on later calls. setDuration starts the countdown on that view,
 * setSource attaches the listener that hears its end or cancel, and cancel stops a running
 * countdown and notifies that listener itself. Every call other than createView does nothing until
 * the view exists, so createView must come first.
 */
package app.camera.ui3

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.misavia.learning.R
import app.ui2.CounterAnimationView
import app.ui2.AnimationListener
import app.core.theme.resolveThemeAttribute as resolveAttributeResourceId
import app.pip.TimerEntry
import app.pip.RecorderControl
import android.view.ContextThemeWrapper as ThemedContextWrapper

class CameraTimerController : RecorderControl {

    /**
     * Null until createView runs; every other member reads it.
     */
    private var timerView: CounterAnimationView? = null

    override fun createView(context: Context): View {
        val viewStyle = timerView
        if (viewStyle != null) {
            return viewStyle
        }

        // The view is styled with the resource that cameraTimerAnimationStyle resolves to in the
        // caller's theme.
        val wrapper = ThemedContextWrapper(
            context,
            resolveAttributeResourceId(R.attr.cameraTimerAnimationStyle, context)
        )

        val timer = CounterAnimationView(wrapper)

        val size = context.resources.getDimensionPixelSize(R.dimen.camera_timer_animation_size)
        timer.layoutParams = FrameLayout.LayoutParams(size, size).apply {
            gravity = Gravity.CENTER
        }

        timerView = timer

        return timer
    }

    override fun setDuration(state: TimerEntry) {
        val duration = state.durationMs
        // Durations above 10 000 ms throw; exactly 10 000 ms passes.
        if (duration > 10 * 1000L) {
            throw IllegalArgumentException("timer duration > 10 sec")
        }

        timerView?.startAnimation(duration)
    }

    override fun pause() {
        // do nothing
    }

    override fun cancel() {
        val view = timerView
        // Only a running countdown is torn down, so a second cancel in a row notifies the listener
        // no further.
        if (view != null && view.animating) {
            view.animating = false
            view.timer?.cancel()
            view.timer = null
            // The listener's cancel callback gets a new, unstarted ValueAnimator, since the view's
            // timer was cleared just above.
            view.animatorListener?.onAnimationCancel(ValueAnimator())
        }
    }

    override fun setSource(listener: AnimationListener) {
        timerView?.animatorListener = listener
    }
}
