package editorui

import androidx.lifecycle.Observer
import com.fenriro.sdk.veui.ui.editor.v2.EditorV2Fragment

/**
 * While the model loads, the timeline is dimmed and takes no input.
 */
internal class LoadingStateObserver(private val editor: EditorV2Fragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        editor.showDimmedArea(value)
    }
}
