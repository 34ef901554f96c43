/*
 * Callback object: invoking it enables actions and back on the overlay, then enables its action
 * buttons too.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class EditorOverlayShowAction(
    private val overlayView: EditorOverlayView
) : Function0<Unit> {
    override fun invoke() {
        overlayView.setActionsAndBackEnabled(true)
        EditorOverlayView.setActionButtonsEnabled(overlayView, true)
    }
}
