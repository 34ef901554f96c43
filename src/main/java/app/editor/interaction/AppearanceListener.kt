/*
 * Forwards each appearance change straight to the fragment's interaction view.
 */
package app.editor.interaction

class AppearanceListener(private val fragment: InteractionOnVideoFragment) :
  Function1<InteractionOnVideoAppearanceParams, Unit> {
  override fun invoke(it: InteractionOnVideoAppearanceParams) {
    fragment.interactionOnVideoCallback.setAppearanceParams(it)
  }
}
