/*
 * Runs when the hide animation ends, setting the container GONE before the fragment dismisses the
 * interaction.
 */
package app.editor.interaction

import android.view.View
import app.binding.EditorInteractionsContainerBinding

class HideContainerAction(private val binding: EditorInteractionsContainerBinding, private val fragment: InteractionOnVideoFragment) :
  Function0<Unit> {
  override fun invoke() {
    with(binding) {
      editorInteractionViewContainer.visibility = View.GONE
      fragment.dismissInteraction()
    }
  }
}
