/*
 * Empties the view model's effects list and resets its session controller, then calls p0 on the
 * fragment.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.p_2

internal class EditorResetAction(private val editorFragment: p_2) : () -> Unit {
    override fun invoke() {
        val editorViewModel = editorFragment.u0()

        editorViewModel.effectsList.value = emptyList()
        editorViewModel.sessionController.reset()
        editorFragment.p0()
    }
}
