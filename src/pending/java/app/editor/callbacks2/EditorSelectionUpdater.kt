/*
 * Sets the activated state of a nested view to the passed boolean, reached through o0 and the l,
 * q0 and d members.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

class EditorSelectionUpdater(
    private val editorLayout: u_2
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        val panel = editorLayout.o0()
        panel.l.q0.d.isActivated = value
    }
}
