package app.editor3

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class EditorHideAction(
    private val overlay: EditorOverlayView
) : () -> Unit {

    override operator fun invoke() {
        // Passes false to setActionButtonsEnabled, while both AutoCut hide actions pass true.
        overlay.setBackAndActionsEnabled(true)
        EditorOverlayView.setActionButtonsEnabled(overlay, false)
    }
}
