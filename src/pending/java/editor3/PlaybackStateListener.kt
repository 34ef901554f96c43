/*
 * Wraps each playback-state flag in an EditorCaptionsAction, with the model, the video ranges and
 * the state listener, and runs it through the model's execute.
 */
package editor3

import app.video.resolution.VideoRangeList
import music.MusicTrackState

class PlaybackStateListener(
    private val viewModel: EditorViewModel,
    private val effectItem: VideoRangeList,
    private val stateListener: (Boolean, MusicTrackState) -> Unit
) : Function1<Boolean, Unit> {
    override fun invoke(playbackState: Boolean) {
        viewModel.execute(
            EditorCaptionsAction(
                viewModel,
                effectItem,
                stateListener,
                playbackState
            )
        )
    }
}
