/*
 * Forwards each received list unchanged to f on the editor's t.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

class TracksListLambda(private val editor: u_2) : Function1<List<*>, Unit> {
    override fun invoke(value: List<*>) {
        editor.t.f(value)
    }
}
