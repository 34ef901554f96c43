/*
 * Invoked as a no-argument function, it makes the given layout invisible while keeping its space,
 * then turns the overlay's action buttons back on.
 */
package app.editor3

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/**
 * Hides [layout].
 */
class AutoCutHideAction(
    private val layout: ConstraintLayout,
    private val overlay: EditorOverlayView
) : () -> Unit {

    override fun invoke() {
        layout.visibility = View.INVISIBLE
        EditorOverlayView.setActionButtonsEnabled(overlay, true)
    }
}
