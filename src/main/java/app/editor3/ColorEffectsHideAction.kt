package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class ColorEffectsHideAction(
    private val overlay: EditorOverlayView
) : () -> Unit {

    /**
     * Despite the class name, this makes the color effects parent view visible, then passes false
     * to r, d and b.
     */
    override fun invoke() = with(overlay) {
        binding.editorColorEffectsParentView.visibility = View.VISIBLE
        r(false)
        d(false)
        EditorOverlayView.b(this, false)
    }
}
