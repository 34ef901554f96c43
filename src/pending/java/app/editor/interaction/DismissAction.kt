package app.editor.interaction

class DismissAction(private val fragment: InteractionOnVideoFragment) : Function0<Unit> {
  override fun invoke() {
    fragment.apply {
      // The isShowing guard makes repeated calls confirm only once.
      if (!isShowing) {
        isShowing = true
        interactionOnVideoCallback.onConfirmed()
        binding.rootView.post { showContainer() }
      }
    }
  }
}
