/*
 * Turns an item click into a page change: the adapter maps the clicked item to a page, and the
 * content holder switches to it.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter

internal class TabItemClickListener(private val contentHolder: TabContentHolder, private val adapter: ItemAdapter) :
    ItemAdapter.ItemClickListener {
    override fun onItemClick(item: AdapterItem) =
        contentHolder.setPage(adapter.pageOf(item))
}
