/*
 * A callable that resets the view model's thumbs live data to null.
 */
package app.effects6

import app.effects.model.TimelineItem

class ClearSelectionAction(
    val viewModel: TimelineBaseViewModel<*>
) : () -> Unit {
    override fun invoke() {
        viewModel.thumbsLiveData.value = null
    }
}
