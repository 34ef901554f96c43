package editorui

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * The sticker picker closed: the sticker type is no longer chosen, and unless a sticker is
 * selected (it was added or replaced) the editor returns to idle. The state is set on the main
 * thread. The continuation argument is the caller's and is not used.
 */
internal class StickersPanelClosedTask(
    private val viewModel: VideoEditorV2ViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main) {
            viewModel.setSelectedEffectType(null)
            if (viewModel.editorDomain.getSelectedEffect() !is ObjectEffect.StickerEffect) {
                viewModel.setIdleState()
            }
        }
    }
}
