package app.editor.stickers

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The sticker grid's spans: a sticker takes one column, the loading item at the end of the list a
 * whole row.
 */
internal class StickerSpanSizeLookup(
    private val fragment: StickersFragment,
    private val layoutManager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int =
        if (fragment.adapter.currentList.getOrNull(position) is StickerItem.Loading) layoutManager.spanCount else 1
}
