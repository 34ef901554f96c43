package app.editor3

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayTouchModeOnAction(private val overlay: EditorOverlayView) : () -> Unit {
    override fun invoke() {
        // Passes true to b for this overlay; the show and hide actions pass false.
        EditorOverlayView.setActionButtonsEnabled(overlay, true)
    }
}
