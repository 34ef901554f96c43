/*
 * When invoked, takes a controller from the screen through p0 and calls H on it.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

class EditorRefreshAction(private val editorScreen: u_2) : () -> Unit {
    override fun invoke() {
        val controller = editorScreen.p0()
        controller.H()
    }
}
