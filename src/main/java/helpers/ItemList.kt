package helpers

import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The items of a source list that its filter keeps, in the source's order. load() fills it again
 * from the source, so that a changed answer of the filter shows; without a filter it keeps all.
 */
class ItemList<T> : DataSourceArrayList<T>() {

    @JvmField
    var listener: Filter<T>? = null

    private var source: List<T> = emptyList()

    fun setItems(items: List<T>) {
        source = items
        load()
    }

    fun load() {
        clear()
        addAll(source.filter { listener?.keepItem(it) ?: true })
    }

    fun interface Filter<T> {
        fun keepItem(item: T): Boolean
    }
}
