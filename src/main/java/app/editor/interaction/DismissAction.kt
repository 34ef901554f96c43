package app.editor.interaction

class DismissAction(private val fragment: InteractionOnVideoFragment) : Function0<Unit> {
  override fun invoke() {
    fragment.apply {
      // The isShowing guard makes repeated calls confirm only once. Editing ends first (a poll
      // fills its empty answers), then the sticker is captured onto the video.
      if (!isShowing) {
        isShowing = true
        interactionOnVideoCallback.onBlur()
        binding.rootView.post { CaptureInteractionAction(binding, this).invoke() }
      }
    }
  }
}
