/*
 * Suspending step that writes copies of the view model's current records and transitions into its
 * edit session.
 */
package app.editor.timeline

import kotlinx.coroutines.CoroutineScope

class SerializeRangesCoroutine(
    private val viewModel: VideoTrimmerViewModel,
) {
    lateinit var scope: CoroutineScope

    suspend fun run(): Unit {
        viewModel.editSession.updateRecords(viewModel.getRecords().toList(), viewModel.getTransitions().toList())
        return Unit
    }
}
