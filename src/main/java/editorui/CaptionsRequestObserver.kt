package editorui

import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * Each captions request, handled once, opens the captions sheet, which makes and styles the
 * captions; next and back stay hidden while it is open.
 */
internal class CaptionsRequestObserver(private val editor: EditorV2Fragment) : Observer<SingleEvent<Unit>?> {
    override fun onChanged(value: SingleEvent<Unit>?) {
        value?.getContentIfNotHandled() ?: return
        editor.showCaptionsBottomSheet()
    }
}
