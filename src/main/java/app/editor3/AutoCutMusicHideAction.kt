/*
 * Invoked as a no-argument function, it makes the binding's bottom layout invisible and re-enables
 * the overlay through its instance toggle and then the static action-button toggle.
 */
package app.editor3

import android.view.View
import app.binding.VideoEditorBinding
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

/**
 * Hides the auto cut music panel.
 */
class AutoCutMusicHideAction(
    private val binding: VideoEditorBinding,
    private val overlay: EditorOverlayView
) : () -> Unit {

    override fun invoke() {
        binding.bottomLayout.visibility = View.INVISIBLE
        overlay.setActionsAndBackEnabled(true)
        EditorOverlayView.setActionButtonsEnabled(overlay, true)
    }
}
