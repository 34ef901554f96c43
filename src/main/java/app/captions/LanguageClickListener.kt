/*
 * Passes the clicked language item to the adapter's onLanguageSelected. The adapter and the item
 * are fixed when the listener is created at bind time.
 */
package app.captions

import android.view.View
import dalsalor.CaptionsLanguageSelectionItem

class LanguageClickListener(
    adapter: LanguageAdapter,
    selectedItem: CaptionsLanguageSelectionItem,
) : View.OnClickListener {
    private val adapter: LanguageAdapter
    private val selectedItem: CaptionsLanguageSelectionItem

    init {
        this.adapter = adapter
        this.selectedItem = selectedItem
    }

    override fun onClick(view: View) {
        adapter.onLanguageSelected(selectedItem)
    }
}
