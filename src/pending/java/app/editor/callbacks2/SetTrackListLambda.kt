/*
 * Passes the list unchanged, whether null or holding null items, to submitList on the editor's w.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

class SetTrackListLambda(private val editor: u_2) : Function1<List<@kotlin.ParameterName(name = "list") TextTemplateItem?>?, Unit?> {
    override fun invoke(list: List<TextTemplateItem?>?) {
        editor.w.submitList(list)
    }
}
