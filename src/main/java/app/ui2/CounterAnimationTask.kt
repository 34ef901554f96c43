/*
 * Timer task that advances a CounterAnimationView by one step per run until elapsed reaches
 * totalDuration. It then stops the timer and posts the end callback. Each step's changes to the
 * view are followed by a posted invalidate, because runs happen on the timer thread.
 */
package app.ui2

import android.animation.ValueAnimator
import android.view.View
import java.util.TimerTask

class CounterAnimationTask(
    private val view: CounterAnimationView,
    private val totalDuration: Long
) : TimerTask() {

    private val countUp = true

    override fun run() {
        if (view.elapsed < totalDuration) {

            val initialTextSize = view.baseTextSize
            // tick restarts every 1000 runs, which is when the shown number changes, and the
            // listener gets an update at that moment.
            if (view.tick >= 1000) {
                view.textSize = initialTextSize
                view.tick = 0
                view.animatorListener?.onAnimationUpdate(
                    ValueAnimator()
                )
            }

            // Example: tick 100 gives 0.4 of the base size with alpha 0. Ticks 250 to 900 give
            // full size. Tick 999 gives 0.802 of the base size. The text stays hidden below tick
            // 200.
            view.tick.let { tick ->
                view.textSize =
                    (if (tick < 250) tick * 4 else if (tick > 900) 1000 - (tick - 900) * 2 else 1000) / 1000f * initialTextSize
                view.textAlpha = ((if (tick < 200) 0 else 1000) / 1000f * 255).toInt()

                // With totalDuration 3000, elapsed 1500 gives (3000 + 1000 - 1500) / 1000 = 2 in
                // integer division, so the shown number falls as elapsed grows.
                val value: Number = if (countUp) {
                    (totalDuration + 1000 - view.elapsed) / 1000
                } else {
                    (view.elapsed + 1000) / 1000
                }

                view.text = if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    view.numberFormat.format(value)
                } else value.toString()
                view.post(
                    ViewActionRunnable(
                        view,
                        0
                    )
                )
                view.tick++
            }
            view.elapsed++
        } else {
            view.animating = false
            view.timer?.cancel()
            view.timer = null
            view.post(
                PlayerControlsRunnable(
                    view,
                    0
                )
            )
        }
    }

}
