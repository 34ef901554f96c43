/*
 * Keeps only sticker option items whose id is allowed. Item 15 also syncs its activated flag with
 * the sticker's background-removed state and passes only while the panel is locked.
 */
package ly.img.android.pesdk.ui.panels

import itemlist.FilterList
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.RemoveBackgroundItem

public class StickerFilterPredicate public constructor(allowedIds: ArrayList<Int>?, stickerPanel: StickerOptionToolPanel) : FilterList.Predicate {

    /**
     * A null id list fails here, at construction.
     */
    private final val allowedIds: ArrayList<Int> = allowedIds!!
    private final val stickerPanel: StickerOptionToolPanel = stickerPanel

    public override fun test(element: Any?): Boolean {
        val item: BaseOption = element as BaseOption
        val id = item.id

        if (allowedIds.contains(id)) {
            if (15 == id) {
                val currentValue = stickerPanel!!.imageStickerSettings?.isBackgroundRemoved() ?: false
                var removeItem = item as? RemoveBackgroundItem
                // The item is updated and invalidated only when its flag differs from the
                // settings, or when it is not a RemoveBackgroundItem.
                if (removeItem != null && currentValue == removeItem!!.activated) {
                    //do nothing
                } else {
                    removeItem = item as? RemoveBackgroundItem
                    removeItem?.let { it.activated = currentValue }
                    stickerPanel.listAdapter.invalidateItem(item)
                }

                return stickerPanel.locked

            }
            return true
        }
        return false
    }
}
