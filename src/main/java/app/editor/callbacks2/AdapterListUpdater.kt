package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import app.effects.ui.CheckableData
import app.ui2.StyleId

/**
 * Replaces the adapter's items with the emitted list and refreshes it.
 */
internal class AdapterListUpdater(private val owner: VideoCaptionsV2BottomSheet) : (Any?) -> Unit {
    /**
     * A null or non-list value makes the cast throw. Every update triggers a full refresh.
     */
    override fun invoke(items: Any?) {
        val list = items as List<CheckableData<StyleId>>
        owner.typefaceAdapter.submitList(list)
        owner.typefaceAdapter.notifyDataSetChanged()
    }
}
