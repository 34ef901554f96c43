/*
 * No-argument action that applies the stored video ranges to the view model, then calls onComplete
 * with the enabled flag and no music track state.
 */
package editor3

import effects.MusicTrackState
import app.video.resolution.VideoRangeList

internal class EditorActionCallback(
    private val viewModel: EditorViewModel,
    private val request: VideoRangeList,
    private val onComplete: (Boolean, MusicTrackState?) -> Unit,
    private val enabled: Boolean,
) : Function0<Unit> {
    override fun invoke() {
        EditorViewModel.applyRanges(viewModel, request)
        onComplete(enabled, null)
    }
}
