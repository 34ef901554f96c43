/*
 * Passes the received list, as is, to f on the editor's r_2.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

class EditorStateListLambda(private val editor: u_2) : Function1<List<*>, Unit> {
    override fun invoke(value: List<*>) {
        editor.r_2.f(value)
    }
}
