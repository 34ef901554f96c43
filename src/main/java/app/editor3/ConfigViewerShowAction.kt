/*
 * Shows the footer info layout again on each call; the view argument goes unused.
 */
package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class ConfigViewerShowAction(private val overlay: EditorOverlayView) : (View) -> Unit {
    override fun invoke(view: View) {
        overlay.binding.footerBinding.infoLayout.visibility = View.VISIBLE
    }
}
