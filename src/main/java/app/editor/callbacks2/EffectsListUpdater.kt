/*
 * Replaces the caption sheet's text-style list with each list it receives, then redraws every row.
 */
package app.editor.callbacks2

import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import app.effects.ui.CheckableData
import text.TextStyle

internal class EffectsListUpdater(private val fragment: VideoCaptionsV2BottomSheet) : (List<*>) -> Unit {

    override fun invoke(items: List<*>) {
        this.fragment.textStyleAdapter.submitList(items as List<CheckableData<TextStyle>>)
        // Forces every row to rebind after the new list is submitted.
        this.fragment.textStyleAdapter.notifyDataSetChanged()
    }
}
