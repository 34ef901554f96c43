package app.captions2

import android.util.Log
import androidx.lifecycle.viewModelScope
import logging.LoggerHolder

/*
Restarts captions.
When [clearOriginal] is true, the saved original caption effects are cleared.
 */
internal suspend fun restartCaptionsCoroutine(viewModel: CaptionsViewModel, clearOriginal: Boolean) {
    Log.d("CaptionsVM", "Restart captions")
    LoggerHolder.logger?.log("CaptionsVM", "Restart captions")

    // reset to be ready to run again
    viewModel.playCaptions(false)
    viewModel.seekToCaption(0)

    // reset all things
    if (clearOriginal) {
        // With this cleared, a later discard has no originals to restore.
        viewModel.textEffects = emptyList()
    }

    viewModel.timeline.removeCaptions()

    // stop captions
    viewModel.captionsRepository.stop()

    val scope = viewModel.viewModelScope

    viewModel.captionsRepository.upload(
        scope,
        requireNotNull(viewModel.currentLanguage.value),
        viewModel.resources.getVideos()
    )

    viewModel.captionsRepository.transcribe(scope)

}
