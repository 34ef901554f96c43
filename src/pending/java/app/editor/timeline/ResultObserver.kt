/*
 * Handles a new playlist by notifying the view model of the timeline change first, then publishing
 * the playlist to the LiveData.
 */
package app.editor.timeline

import androidx.lifecycle.MutableLiveData
import app.editor.VideoPlaylist

class ResultObserver(
    private val liveData: MutableLiveData<VideoPlaylist>,
    private val viewModel: VideoTrimmerViewModel,
) : (VideoPlaylist) -> Unit {
    override fun invoke(playlist: VideoPlaylist) {
        viewModel.onTimelineChanged(playlist)
        liveData.value = playlist
    }
}
