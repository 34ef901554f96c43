/*
 * Forwards a click on a caption row to the adapter's onItemClick with that row's
 * CaptionsEditingData.
 */
package app.captions

import android.view.View
import app.effects.ui.CheckableData
import dalsalor.CaptionsEditingData

class ItemClickListener(
    private val adapter: CaptionsEditingAdapter,
    private val item: CheckableData<CaptionsEditingData>
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onItemClick(item.data)
    }
}
