/*
 * Stores each edited caption text in the adapter's editedTexts, keyed by the row's CaptionsData,
 * overwriting any earlier text.
 */
package app.captions

import app.effects.ui.CheckableData
import dalsalor.CaptionsEditingData

class CaptionTextListener(
    private val adapter: CaptionsEditingAdapter,
    private val item: CheckableData<CaptionsEditingData>
) : (String) -> Unit {
    override fun invoke(text: String) {
        adapter.editedTexts[item.data.captionsData] = text
    }
}
