package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.u_2

/**
 * Submits the emitted list to the owner's adapter.
 */
internal class ListSubmitter(private val owner: u_2) : (Any?) -> Unit {
    /**
     * A null or non-list value makes the cast throw. There is no explicit refresh call.
     */
    override fun invoke(items: Any?) {
        val list = items as List<*>
        owner.o_3.setItems(list)
    }
}
