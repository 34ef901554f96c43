package app.editor.interaction

import app.editor2.InteractionType
import app.ui2.SingleEvent

class InterestSelectListener(private val editor: EditorInteractionsFragment) : Function1<InteractionType, Unit> {
  override fun invoke(it: InteractionType) {
    editor.run {
      // Publishes the chosen type on the activity-scoped view model before the sheet is dismissed.
      viewModel.interactionEvent.value = SingleEvent(it)
      dismiss()
    }
  }
}
