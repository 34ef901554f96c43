package editorui

import androidx.lifecycle.asFlow
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import com.misavia.learning.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The play button shows pause while the player plays and play otherwise. The continuation
 * argument is the caller's and is not used.
 */
internal class PlaybackCollectTask(
    private val viewModel: VideoEditorV2ViewModel,
    private val editor: EditorV2Fragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.player.playingState.asFlow().collect { playing ->
            // The task runs in the fragment's scope, which outlives its view: without a view
            // there is no button to update.
            if (editor.view != null) {
                editor.binding.playButton.setImageResource(
                    if (playing) R.drawable.ic_video_editor_pause else R.drawable.ic_video_editor_play
                )
            }
        }
    }
}
