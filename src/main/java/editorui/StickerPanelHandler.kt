package editorui

import app.effects6.EffectListener
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Each request for the sticker panel, handled once, asks the host for the sticker picker with no
 * sticker to replace; its choice comes back through onItemSelected.
 */
internal class StickerPanelHandler(private val editor: EditorV2Fragment) : (SingleEvent<Unit>) -> Unit {
    override fun invoke(event: SingleEvent<Unit>) {
        event.getContentIfNotHandled() ?: return
        val host = editor.requireActivity() as? EffectListener
        host?.onEffectReplaced(ObjectEffect.StickerEffect::class, null)
    }
}
