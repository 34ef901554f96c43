package editorui

import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Feeds the player's position into the model's playbackPosition while the screen's view lives:
 * the timeline, the board and the voice recorder read it there. The screen cancels it with its
 * view. The continuation argument is the caller's and is not used.
 */
internal class ProcessingTask(
    private val viewModel: VideoEditorV2ViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Never returns on its own: collecting a state flow runs until the job is cancelled.
        viewModel.player.playerPositionFlow.collect { positionMs ->
            viewModel.playbackPosition.value = positionMs
        }
    }
}
