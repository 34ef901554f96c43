package app.editor3

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayTouchModeOnAction(private val overlay: EditorOverlayView) : () -> Unit {
    override fun invoke() {
        // Passes true to setActionButtonsEnabled for this overlay, as the show action does.
        EditorOverlayView.setActionButtonsEnabled(overlay, true)
    }
}
