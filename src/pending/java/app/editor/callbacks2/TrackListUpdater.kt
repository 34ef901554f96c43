/*
 * Forwards each received list, unchanged and uncast, to the fragment's k.f.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

class TrackListUpdater(private val editorFragment: u_2) : (List<*>) -> Unit {

    override fun invoke(it: List<*>) {
        this.editorFragment.k.f(it)
    }
}
