/*
 * Supplies the overlay's back and actions views through UiUtils.linkedSetOf, backView passed
 * first, in a set whose entries may be null.
 */
package app.editor3

import android.view.View
import app.ui.UiUtils
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class EditorBackAndActionsProvider(
    private val overlay: EditorOverlayView
) : () -> Set<View?> {

    override fun invoke(): Set<View?> {
        return overlay.binding.run { UiUtils.linkedSetOf(backView, actionsView) }
    }
}
