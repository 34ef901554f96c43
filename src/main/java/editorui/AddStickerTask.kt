package editorui

import android.util.Log
import app.editor2.StickerEffectParams
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import kotlinx.coroutines.CoroutineScope
import logging.LoggerHolder
import kotlin.coroutines.Continuation

/**
 * The sticker chosen in the picker goes on the video. With replace, it takes the selected
 * sticker's place, time and size on the board; otherwise it is added where the player stands, for
 * up to 3 s, on the first free timeline row. The new sticker ends up selected. The continuation
 * argument is the caller's and is not used.
 */
internal class AddStickerTask(
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
    private val viewModel: VideoEditorV2ViewModel,
    private val replace: Boolean,
    private val params: StickerEffectParams,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val manager = viewModel.editorDomain
        if (replace) {
            // The replacement keeps the selected sticker's duration; with no sticker selected,
            // replaceSticker changes nothing.
            val selected = manager.getSelectedEffect() as? ObjectEffect.StickerEffect
            manager.replaceSticker(params, selected?.effectDurationMs?.toInt() ?: 0)
        } else {
            // 2008 is the sticker category (its drawable is of type 2): placed at the player's
            // position, as every category but the visual, colour and transition ones.
            val placement = viewModel.timelineManager.createPlayRangeParams(
                viewModel.player.playerPositionFlow.value,
                Effect(params.title, 2008),
                null,
                null
            )
            if (placement == null) {
                // Less than 500 ms left after the player's position.
                val message = "Cannot add sticker = ${params.title}: no room"
                Log.w("VEV2VM", message)
                LoggerHolder.logger?.log("VEV2VM", message)
                return
            }
            manager.addSticker(placement, params, viewModel.preferredVideoSize())
        }
    }
}
