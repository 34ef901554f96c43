/*
 * Passes the list unchanged, whether null or holding null items, to submitList on the editor's x.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

class SetSecondTrackListLambda(private val editor: u_2) : Function1<List<@kotlin.ParameterName(name = "list") VeColorItem?>?, Unit?> {
    override fun invoke(list: List<VeColorItem?>?) {
        editor.x.submitList(list)
    }
}
