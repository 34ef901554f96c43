package app.editor.callbacks

import android.animation.ValueAnimator
import android.graphics.Matrix
import ly.img.android.pesdk.backend.model.state.EditorShowState

/**
 * Animator update listener that updates transform matrix.
 */
class TransformAnimationListener(val showState: EditorShowState) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {

        // The animator must produce Matrix values. Any other value type makes this cast throw.
        showState.previewMatrix?.set(animation.animatedValue as Matrix)

        // Every animation frame announces TRANSFORMATION, so listeners redraw at each step.
        showState.dispatchEvent("EditorShowState.TRANSFORMATION", false)
    }
}
