/*
 * Collects the view model's thumbnail flow as read-only and hands each emitted map to the
 * fragment's thumbs view.
 */
package app.editor.timeline

import app.util.asReadOnlyFlow

class ObserveDataCoroutine(
    private val viewModel: VideoTrimmerViewModel,
    private val fragment: VideoTrimmerFragment,
) {
    suspend fun run(): Unit {
        asReadOnlyFlow(viewModel.thumbsFlow).collect(ThumbsEmitter(fragment))
        return Unit
    }
}
