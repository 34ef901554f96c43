package app.editor.callbacks2

/**
 * Mirrors playback progress text and bar from each UI state.
 */
class ProgressUpdateListener(private val fragment: VideoPreviewV2Fragment) : (VideoPreviewV2ViewModel.UiState2) -> Unit {
    override fun invoke(uiState: VideoPreviewV2ViewModel.UiState2) {
        fragment.getBinding16().progressText.text = uiState.playbackProgressText
        fragment.getBinding16().progressBar.progress = uiState.playbackProgress
    }
}
