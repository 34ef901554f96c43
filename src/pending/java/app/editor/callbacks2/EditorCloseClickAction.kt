/*
 * Handles a click by taking a model from the view model through p0 and running its calls in a
 * fixed order: an optional step, then H, then G.
 */
package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.u_2
import com.fenriro.sdk.veui.ui.editor.v2.e0_2

class EditorCloseClickAction(private val editorViewModel: u_2) : (View) -> Unit {
    override fun invoke(view: View) {
        val editorModel = editorViewModel.p0()
        // The s member's b call with false runs only when p() returns this one enum value; H and G
        // run in every case.
        if (editorModel.p() == e0_2.b_2.s_2.a) {
            editorModel.s.b(false)
        }
        editorModel.H()
        editorModel.G()
    }
}
