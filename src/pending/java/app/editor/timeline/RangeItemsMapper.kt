/*
 * Turns each playlist emission into one checkable item per video record, in playlist order.
 */
package app.editor.timeline

import androidx.lifecycle.MutableLiveData
import app.editor.VideoPlaylist
import app.effects.ui.CheckableData
import app.video.resolution.VideoRecordRange

class RangeItemsMapper(
    private val liveData: MutableLiveData<List<CheckableData<VideoRecordRange>>>,
    private val viewModel: VideoTrimmerViewModel,
) : (VideoPlaylist) -> Unit {
    override fun invoke(playlist: VideoPlaylist) {
        // Only the record at the selected index is marked as checked
        liveData.value = playlist.videos.mapIndexed { index, record ->
            CheckableData(record, index == viewModel.selectedIndex)
        }
    }
}
