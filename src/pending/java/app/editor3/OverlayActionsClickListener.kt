/*
 * On click, forceFinished(true) stops the track cut view's scroller at once; then the overlay
 * moves to state 109 and j?.s() runs if j is set.
 */
package app.editor3

import android.view.View
import app.binding.VideoEditorBinding
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayActionsClickListener(
    private val binding: VideoEditorBinding,
    private val overlay: EditorOverlayView
) : View.OnClickListener {

    override fun onClick(v: View) {
        binding.trackCutView.scroller.forceFinished(true)
        with(overlay) {
            setState(109)
            j?.s()
        }
    }

}
