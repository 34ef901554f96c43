package media

import ly.img.android.pesdk.ui.adapter.AdapterItem

/**
 * The items of a composition's list: one item for each of its parts, as they are at the time the
 * list is read, followed by a number of trailing items (such as an add button) from their factory.
 */
class VideoItemList(
    private val parts: List<VideoPart>,
    private val trailingFactory: (() -> AdapterItem)?,
    private val trailingCount: Int,
    private val itemFactory: (VideoPart) -> AdapterItem
) : AbstractList<AdapterItem>() {
    private val items = HashMap<VideoPart, AdapterItem>()
    private val trailing by lazy { List(trailingCount) { trailingFactory!!() } }

    override val size: Int
        get() = parts.size + trailingCount

    /** The same part keeps the same item, so that a list that moves its views keeps their items. */
    override fun get(index: Int): AdapterItem =
        if (index < parts.size) items.getOrPut(parts[index]) { itemFactory(parts[index]) } else trailing[index - parts.size]
}
