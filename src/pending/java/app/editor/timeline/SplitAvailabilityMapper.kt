/*
 * Re-derives the enabled state of each trimmer action whenever split availability changes.
 */
package app.editor.timeline

import androidx.lifecycle.MutableLiveData
import app.editor2.TrimmerAction
import app.effects.ui.CheckableData

class SplitAvailabilityMapper(
    private val liveData: MutableLiveData<List<CheckableData<TrimmerAction>>>,
    private val viewModel: VideoTrimmerViewModel,
) : (Boolean) -> Unit {
    override fun invoke(splitAvailable: Boolean) {
        // If the action list has not been set yet, it stays null.
        liveData.value = liveData.value?.map {
            when (it.data) {
                TrimmerAction.SPLIT -> it.withChecked(splitAvailable)
                // Reverse is enabled only with more than one video; a null timeline counts as
                // zero, so a single clip disables it.
                TrimmerAction.REVERSE -> {
                    val selected = viewModel.timelineState.value
                    val count = selected?.videos?.size ?: 0
                    it.withChecked(count > 1)
                }
                else -> it.withChecked(true)
            }
        }
    }
}
