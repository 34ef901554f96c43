package app.editor3

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import app.binding.VideoEditorBinding

class OverlayRelayoutAction(
    private val binding: VideoEditorBinding,
    private val overlay: EditorOverlayView
) : () -> Unit {

    override fun invoke() {
        // requestLayout remeasures the frame and invalidate redraws it, before setActionButtonsEnabled receives true.
        binding.frameLayout.requestLayout()
        binding.frameLayout.invalidate()
        EditorOverlayView.setActionButtonsEnabled(overlay, true)
    }
}
