package editorui

import app.effects.model.TimelineItem
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel

/**
 * Undo of an effect moved or resized on the timeline: the effect recorded before the change is put
 * again. With none recorded (the history was empty), there is nothing to put back.
 */
internal class UndoEffectChangeAction(
    private val previousEffect: TimelineItem?,
    private val editor: VideoEditorV2ViewModel,
) : () -> Unit {
    override fun invoke() {
        val effect = previousEffect ?: return
        editor.editorDomain.updateEffect(effect)
    }
}
