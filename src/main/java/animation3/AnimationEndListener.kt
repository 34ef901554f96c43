/*
 * Adapts a no-argument callback so that it runs when an Animator finishes.
 */
package animation3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener(val onEnd: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        onEnd()
    }
}
