package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class ColorEffectsHideAction(
    private val overlay: EditorOverlayView
) : () -> Unit {

    /**
     * Despite the class name, this makes the color effects parent view visible, then passes false
     * to setBackAndActionsEnabled, setActionsAndBackEnabled and setActionButtonsEnabled.
     */
    override fun invoke() = with(overlay) {
        binding.editorColorEffectsParentView.visibility = View.VISIBLE
        setBackAndActionsEnabled(false)
        setActionsAndBackEnabled(false)
        EditorOverlayView.setActionButtonsEnabled(this, false)
    }
}
