/*
 * Invoked with no arguments, it enables the overlay's back and action controls, then passes false
 * to the static action-button toggle.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class EditorShowAction(
    private val overlay: EditorOverlayView
) : () -> Unit {

    override operator fun invoke() {
        overlay.setBackAndActionsEnabled(true)
        EditorOverlayView.setActionButtonsEnabled(overlay, false)
    }
}
