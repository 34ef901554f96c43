/*
 * Maps one animated integer angle to the throbber's arc start, sweep and rotation, then requests a
 * redraw. The first phase grows the arc while it rotates, the second holds a 181-degree arc moving
 * forward, and the third shrinks the arc at a fixed rotation.
 */
package app.ui.text

import android.animation.ValueAnimator
import com.fenriro.sdk.core.ui.widget.ThrobberView

class ThrobberAnimatorUpdateListener(private val throbber: ThrobberView) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast throws unless the animator produces Int values.
        val angle = animation.animatedValue as Int
        // The animated value passes through three 180-degree phases
        when (angle / 180) {
            0 -> {
                throbber.startAngle = 0
                throbber.sweepAngle = angle + 1
                throbber.circleRotation = angle
            }
            // Example: angle 270 gives start 90, sweep 181 and rotation 270. Angle 90 in the first
            // phase gives sweep 91.
            1 -> {
                throbber.startAngle = angle - 180
                throbber.sweepAngle = 181
                throbber.circleRotation = angle
            }
            // Example: angle 450 gives start 270, sweep 91 and rotation 360, and 539 gives sweep
            // 2. Angles of 540 and above match no branch and only invalidate.
            2 -> {
                throbber.startAngle = angle - 180
                throbber.sweepAngle = 540 - angle + 1
                throbber.circleRotation = 360
            }
        }
        throbber.invalidate()
    }
}
