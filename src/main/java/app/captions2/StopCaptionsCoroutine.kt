/*
 * Calls only the captions repository's stop, with no timeline or status changes here.
 */
package app.captions2

internal suspend fun stopCaptionsCoroutine(viewModel: CaptionsViewModel) {
    viewModel.captionsRepository.stop()
}
