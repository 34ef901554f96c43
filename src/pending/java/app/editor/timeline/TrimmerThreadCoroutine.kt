/*
 * Suspending step that refreshes the view model's timeline and then its playback state, in that
 * order.
 */
package app.editor.timeline

import kotlinx.coroutines.CoroutineScope

class TrimmerThreadCoroutine(
    private val viewModel: VideoTrimmerViewModel,
) {
    lateinit var scope: CoroutineScope

    suspend fun run(): Unit {
        viewModel.refreshTimeline()
        viewModel.refreshPlaybackState()
        return Unit
    }
}
