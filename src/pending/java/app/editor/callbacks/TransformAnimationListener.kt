package app.editor.callbacks

import android.animation.ValueAnimator
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState

/**
 * Animator update listener that updates transform matrix.
 */
class TransformAnimationListener(val showState: EditorShowState) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {

        // The animator must produce Transformation values. Any other value type makes this cast
        // throw.
        showState.p = animation.animatedValue as Transformation

        // Every animation frame announces TRANSFORMATION, so listeners redraw at each step.
        showState.e("EditorShowState.TRANSFORMATION", false)
    }
}
