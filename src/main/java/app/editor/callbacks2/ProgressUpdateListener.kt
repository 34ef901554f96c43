/*
 * Copies the playback progress text and seekbar position from each UI state into the fragment's
 * preview bindings.
 */
package app.editor.callbacks2

internal class ProgressUpdateListener(private val fragment: VideoPreviewV2Fragment) : (VideoPreviewV2ViewModel.UiState) -> Unit {
    override fun invoke(uiState: VideoPreviewV2ViewModel.UiState) {
        fragment.binding.playbackTextView.text = uiState.playbackProgressText
        fragment.binding.playbackSeekbar.progress = uiState.playbackProgress
    }
}
