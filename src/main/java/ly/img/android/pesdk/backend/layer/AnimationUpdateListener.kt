/*
 * Copies each animator tick's value into the owner's animationProgress, using 0 when it is not a
 * Float, then requests a UI redraw.
 */
package ly.img.android.pesdk.backend.layer

import android.animation.ValueAnimator

class AnimationUpdateListener(
    private val owner: AnimatedUiLayer
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        owner.animationProgress = animation.animatedValue as? Float ?: 0f
        owner.postInvalidateUi()
    }
}
