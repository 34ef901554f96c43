package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.p_2

class EffectsListUpdater(private val fragment: p_2) : (List<*>) -> Unit {

    override fun invoke(it: List<*>) {
        this.fragment.y.f(it)
        // The whole list is redrawn after every replacement, not just the changed rows.
        this.fragment.y.notifyDataSetChanged()
    }
}
