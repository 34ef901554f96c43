package editorui

import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment
import editorv2.EffectType

/**
 * Submits the emitted effect types to the owner's effect types adapter.
 */
internal class EffectTypesHandler(private val owner: EditorV2Fragment) : (List<EffectType>) -> Unit {
    /**
     * There is no explicit refresh call.
     */
    override fun invoke(items: List<EffectType>) {
        owner.effectTypesAdapter.submitList(items)
    }
}
