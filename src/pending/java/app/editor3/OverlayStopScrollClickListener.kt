/*
 * Halts the track cut scroller through the overlay's own binding, sets state 109, then calls
 * j?.H() when j is set.
 */
package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayStopScrollClickListener(private val overlay: EditorOverlayView) : View.OnClickListener {
    override fun onClick(v: View) {
        with(overlay) {
            binding.trackCutView.scroller.forceFinished(true)
            setState(109)
            j?.H()
        }
    }
}
