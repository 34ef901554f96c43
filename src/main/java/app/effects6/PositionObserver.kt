/*
 * Watches the playback position and resets any value at or past timelineDurationMs to positionSec,
 * then refreshes the empty state on every change.
 */
package app.effects6

import androidx.lifecycle.Observer
import app.effects.model.TimelineItem

class PositionObserver<T : TimelineItem>(val viewModel: TimelineBaseViewModel<T>) :
    Observer<Int> {
    override fun onChanged(value: Int) {
        val time = value.toLong()
        if (time >= viewModel.timelineDurationMs && time != viewModel.positionSec) {
            viewModel.positionLiveData.value = viewModel.positionSec.toInt()
        }
        viewModel.updateEmptyState()
    }
}
