/*
 * Makes the container visible again. The drawable pager is shown only for quiz or question
 * stickers and the interest list only for interest views, while every cancel and done view is
 * shown.
 */
package app.editor.interaction

import android.view.View
import app.binding.EditorInteractionsContainerBinding

class ShowContainerAction(private val binding: EditorInteractionsContainerBinding, private val fragment: InteractionOnVideoFragment) :
  Function0<Unit> {
  override fun invoke() {
    with(binding) {
      editorInteractionViewContainer.visibility = View.VISIBLE
      fragment.apply {
        if (isQuizOrQuestion) {
          editorInteractionDrawableViewPager.visibility = View.VISIBLE
        }
        if (isInterestView) {
          interactionInterestRecyclerView.visibility = View.VISIBLE
        }
        fragment.cancelAndDoneViews.forEach { it.visibility = View.VISIBLE }
      }
    }
  }
}
