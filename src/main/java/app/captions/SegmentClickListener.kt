/*
 * Forwards a click on the caption text field to the adapter's onItemClick with the row's data,
 * exactly as a click on the whole row does.
 */
package app.captions

import android.view.View
import app.effects.ui.CheckableData
import dalsalor.CaptionsEditingData

class SegmentClickListener(
    private val adapter: CaptionsEditingAdapter,
    private val item: CheckableData<CaptionsEditingData>
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onItemClick(item.data)
    }
}
