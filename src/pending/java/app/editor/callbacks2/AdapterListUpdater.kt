package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.p_2

/**
 * Replaces the adapter's items with the emitted list and refreshes it.
 */
internal class AdapterListUpdater(private val owner: p_2) : (Any?) -> Unit {
    /**
     * A null or non-list value makes the cast throw. Every update triggers a full refresh.
     */
    override fun invoke(items: Any?) {
        val list = items as List<*>
        owner.z.setItems(list)
        owner.z.notifyDataSetChanged()
    }
}
