/*
 * Click handler that hands validate two callbacks: DismissAction to confirm the sticker and
 * InvalidMessageHandler to show a rejection message.
 */
package app.editor.interaction

import android.view.View
import app.binding.EditorInteractionsContainerBinding

class AddClickHandler(
  private val fragment: InteractionOnVideoFragment,
  private val binding: EditorInteractionsContainerBinding
) : Function1<View, Unit> {
  override fun invoke(view: View) {
    fragment.interactionOnVideoCallback.validate(
      DismissAction(fragment),
      InvalidMessageHandler(fragment, binding)
    )
  }
}
