/*
 * Hides the footer info layout with GONE, freeing its space; the view argument goes unused.
 */
package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class ConfigViewerHideAction(private val overlay: EditorOverlayView) : (View) -> Unit {
    override fun invoke(view: View) {
        overlay.binding.footerBinding.infoLayout.visibility = View.GONE
    }
}
