package app.ui2

import android.animation.ValueAnimator

class PlayerControlsRunnable(
    private val target: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        // Type 0 reports the end of a counter animation with a fresh, unstarted ValueAnimator.
        when (type) {
            0 -> {
                (target as CounterAnimationView).animatorListener?.onAnimationEnd(
                    ValueAnimator()
                )
            }
            // The other type, ExoPlayer's control view layout that R8 merged here, is left out.
            else -> Unit
        }
    }


}
