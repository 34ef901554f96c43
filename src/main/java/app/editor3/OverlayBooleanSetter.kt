/*
 * Forwards each Boolean it receives by assigning it to overlay.m.
 */
package app.editor3

import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

class OverlayBooleanSetter(private val overlay: EditorOverlayView) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        overlay.m = value
    }
}
