package editorui

import app.effects.model.TimelineItem
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel

/**
 * Redo of an effect moved or resized on the timeline: the changed effect is set again, as the
 * timeline first applied it. Always reports success.
 */
internal class RedoEffectChangeAction(
    private val effect: TimelineItem,
    private val editor: VideoEditorV2ViewModel,
) : () -> Boolean {
    override fun invoke(): Boolean {
        editor.editorDomain.updateEffect(effect)
        return true
    }
}
