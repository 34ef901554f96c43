/*
 * Fills the interest adapter with the items of a LazyValue result; an Other result changes
 * nothing.
 */
package app.editor.interaction

class InterestDataHandler(private val fragment: InteractionOnVideoFragment) :
  Function1<AutoCutTracker, Unit> {

  override fun invoke(interestData: AutoCutTracker) {
    fragment.apply {
      when (interestData) {
        is AutoCutTracker.LazyValue -> {
          interestAdapter.setItems(interestData.items)
        }
        is AutoCutTracker.Other -> {
        }
      }
    }
  }
}
