package app.editor.interaction

import android.view.View
import app.editor.view.createScaleAnimator
import app.view.AnimatorUtils

class HideClickHandler(private val fragment: InteractionOnVideoFragment) : Function1<View, Unit> {
  override fun invoke(view: View) {
    fragment.apply {
      // isShowing is set before animating, so taps during the 250 ms hide are ignored.
      if (!isShowing) {
        isShowing = true
        with(binding) {
          val scaleAnimator = createScaleAnimator(editorInteractionViewContainer, 0f)
          // Scale-to-zero and fade run together with the other views' hide animators.
          AnimatorUtils.playTogether(
            listOf(
              scaleAnimator,
              AnimatorUtils.createAlphaAnimator(editorInteractionViewContainer, 1f, 0f)
            ) + viewsHideAnimators(),
            250L,
            null,
            HideContainerAction(this, fragment)
          )
        }
      }
    }
  }
}
