/*
 * Callback object: invoking it enables back and actions on the overlay, then disables its action
 * buttons.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class EditorOverlayHideAction(
    private val overlayView: EditorOverlayView
) : Function0<Unit> {
    override fun invoke() {
        overlayView.setBackAndActionsEnabled(true)
        EditorOverlayView.setActionButtonsEnabled(overlayView, false)
    }
}
