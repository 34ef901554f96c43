package app.camera.ui2

import android.animation.ValueAnimator

/**
 * Gives the segment the animator's current value as its width.
 */
class WidthAnimatorListener(private val segment: TimelineSegmentView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        segment.layoutParams = segment.layoutParams.apply { width = animation.animatedValue as Int }
    }
}
