/*
 * Collects the view model's download results and updates its state for each one. An error cancels
 * the download, clears the pending track and emits a one-shot error event. A success applies the
 * file to its track. isDownloading becomes true after an error or success and false on progress.
 * Every result then goes to trackResult.
 */
package editor3

import app.autocut.TrackResult
import app.ui2.SingleEvent

internal class DownloadingStateCollector(
    private val viewModel: EditorViewModel,
) {
    suspend operator fun invoke() {
        viewModel.downloadingState.observe().collect { result: TrackResult ->
            when (result) {
                is TrackResult.Error -> {
                    viewModel.cancelDownload()
                    viewModel.pendingTrackId = null
                    viewModel.errorEvent.value = SingleEvent(Unit)
                    viewModel.isDownloading.value = true
                }
                is TrackResult.Success -> {
                    viewModel.applyDownloadedTrack(result.trackId, result.file)
                    viewModel.isDownloading.value = true
                }
                is TrackResult.Progress -> {
                    viewModel.isDownloading.value = false
                }
                else -> Unit
            }
            viewModel.trackResult.value = result
        }
    }
}
