/*
 * Calls j?.C() and then sets overlay state 100; the view argument is unused.
 */
package app.editor3

import android.view.View
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayBackStateAction(private val overlay: EditorOverlayView) : (View) -> Unit {
    override fun invoke(view: View) {
        with(overlay) {
            j?.C()
            setState(100)
        }
    }
}
