package editorui

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * Hands the object effects (texts, stickers, blurs) to the board over the video.
 */
internal class ObjectEffectsHandler(private val editor: EditorV2Fragment) : (List<ObjectEffect>) -> Unit {
    override fun invoke(effects: List<ObjectEffect>) {
        editor.binding.boardView.setEffects(effects.toSet())
    }
}
