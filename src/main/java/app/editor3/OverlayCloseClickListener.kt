package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayCloseClickListener(private val overlay: EditorOverlayView) : View.OnClickListener {
    override fun onClick(v: View) {
        with(overlay) {
            // When no callback is set, closePanel still runs.
            callback?.onCloseClick()
            closePanel()
        }
    }
}
