/*
 * Reveals the visual and time effects panel, empties the overlay's effects adapter, and then
 * passes false to setBackAndActionsEnabled, setActionsAndBackEnabled and the static
 * setActionButtonsEnabled.
 */
package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import app.binding.VideoEditorBinding

class VisualTimeEffectsShowAction(
    private val binding: VideoEditorBinding,
    private val overlay: EditorOverlayView
) : () -> Unit {

    override fun invoke() {
        binding.editorVisualAndTimeEffectsParentView.visibility = View.VISIBLE
        with(overlay) {
            // Clears effectsAdapter, then forces a full refresh even when the list was already empty.
            effectsAdapter.submitList(emptyList())
            effectsAdapter.notifyDataSetChanged()
            // These three disabling calls run only after the list has been cleared and the panel
            // made visible.
            setBackAndActionsEnabled(false)
            setActionsAndBackEnabled(false)
            EditorOverlayView.setActionButtonsEnabled(this, false)
        }
    }
}
