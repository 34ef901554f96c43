/*
 * On click, hides the interaction once: the isShowing guard ignores repeat taps. The container
 * then shrinks and fades over 250 ms together with the fragment's own hide animators, and
 * HideContainerAction removes it when they end.
 */
package app.editor.interaction

import android.view.View
import app.editor.view.createScaleAnimator
import android.animation.Animator
import app.view.AnimatorUtils
import app.view.createAlphaAnimator

class HideClickHandler(private val fragment: InteractionOnVideoFragment) : Function1<View, Unit> {
  override fun invoke(view: View) {
    fragment.apply {
      if (!isShowing) {
        isShowing = true
        with(binding) {
          val scaleAnimator = editorInteractionViewContainer.createScaleAnimator(0f)
          AnimatorUtils.playAll(
            arrayOf<Animator>(
              scaleAnimator,
              createAlphaAnimator(editorInteractionViewContainer, 1f, 0f)
            ) + buildHideAnimators(),
            250L,
            onAnimationEnd = HideContainerAction(this, fragment)
          )
        }
      }
    }
  }
}
