package editorui

import app.effects.model.TimelineItem
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The second, slow part of opening a session, off the main thread: the model rebuilds the saved
 * texts, stickers and blurs, gives the music tracks their sound waves and restores the AR effects,
 * showing the loading state meanwhile. The continuation argument is the caller's and is not used.
 */
internal class PrepareEffectsTask(
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
    private val viewModel: VideoEditorV2ViewModel,
    private val effects: List<TimelineItem>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.prepareEffects(effects)
    }
}
