package ly.img.android.pesdk.ui.utils

import android.os.Parcel
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.panels.item.HasIds
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * A DataSourceArrayList of items with ids (an asset's identifier, an option's number), with
 * lookups by id.
 */
open class DataSourceIdItemList<T> @JvmOverloads constructor(initialCapacity: Int = 0) :
    DataSourceArrayList<T>(initialCapacity) {

    constructor(items: Collection<T>) : this(items.size) {
        addAll(items)
    }

    /** The item with this id, or null; with deep, the items inside folders are searched too. */
    @JvmOverloads
    fun findById(id: Any?, deep: Boolean = false): T? {
        for (item in this) {
            if (hasId(item, id)) return item
            if (deep && item is FolderItem<*>) {
                @Suppress("UNCHECKED_CAST")
                (item.children as DataSourceIdItemList<T>).findById(id, true)?.let { return it }
            }
        }
        return null
    }

    fun findItem(id: Any?, deep: Boolean): T? = findById(id, deep)

    /** The index of the item with this id, or -1; with deep, a folder holding it counts. */
    @JvmOverloads
    fun indexOfId(id: Any?, deep: Boolean = false): Int {
        forEachIndexed { index, item ->
            if (hasId(item, id)) return index
            if (deep && item is FolderItem<*> && item.children.findById(id, true) != null) return index
        }
        return -1
    }

    private fun hasId(item: T, id: Any?): Boolean = when (item) {
        is HasIds<*> -> id in item.ids
        is PanelItem -> item.identifier == id
        is BaseOption -> item.id == id
        else -> false
    }

    companion object {
        /** Reads a list that Parcel.writeList wrote. */
        @JvmStatic
        fun <T> readList(parcel: Parcel, classLoader: ClassLoader?): DataSourceIdItemList<T> {
            val list = DataSourceIdItemList<T>()
            @Suppress("UNCHECKED_CAST")
            parcel.readList(list as MutableList<Any?>, classLoader)
            return list
        }

        /** Reads a list that Parcel.writeList wrote, when the caller knows its element type better. */
        @JvmStatic
        fun readFromParcel(parcel: Parcel, classLoader: ClassLoader?): DataSourceIdItemList<*> =
            readList<Any?>(parcel, classLoader)
    }
}
