package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

class StickersListLambda(private val editor: u_2) : Function1<List<*>, Unit> {
    override fun invoke(value: List<*>) {
        // Passes each received list, as is, to editor.s.f.
        editor.s.f(value)
    }
}
