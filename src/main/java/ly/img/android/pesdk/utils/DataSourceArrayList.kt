/*
 * Each mutating override calls ArrayList's own method and notifies a copy of the callback list, so
 * a callback may add or remove callbacks while being told. Removals notify before and after, so a
 * callback can still read the items that go.
 */
package ly.img.android.pesdk.utils

/**
 * An ArrayList that tells its callbacks of each change, so that the lists that show it, such as an
 * ItemAdapter, follow it.
 */
open class DataSourceArrayList<T>(initialCapacity: Int = 0) : ArrayList<T>(initialCapacity) {

    /** Told of each change; data is the list itself, already changed unless the name says before. */
    interface Callback {
        /**
         * Each method has an empty default, so a callback overrides only the events it needs.
         */
        fun onListChanged(data: MutableList<*>) {}
        fun onItemAdded(index: Int, data: MutableList<*>) {}
        fun onItemRangeAdded(start: Int, count: Int, data: MutableList<*>) {}
        fun onItemChanged(index: Int, data: MutableList<*>) {}
        fun onBeforeItemRemoved(index: Int, data: MutableList<*>) {}
        fun onItemRemoved(index: Int, data: MutableList<*>) {}
        fun onBeforeItemRangeRemoved(start: Int, count: Int, data: MutableList<*>) {}
        fun onItemRangeRemoved(start: Int, count: Int, data: MutableList<*>) {}
    }

    private val callbacks = ArrayList<Callback>()

    fun addCallback(callback: Callback) {
        // A callback already held is not added again, so it hears each change once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    fun addListChangeHandler(callback: Callback) = addCallback(callback)

    /** Tells the callbacks that the item at this index changed in place. */
    fun notifyItemChanged(index: Int) = callbacks.toList().forEach { it.onItemChanged(index, this) }

    fun invalidateItem(item: T) {
        val index = indexOf(item)
        if (index >= 0) notifyItemChanged(index)
    }

    /** Replaces the whole content with the given items. */
    fun setItems(items: Collection<T>) {
        // The super calls skip this class's clear and addAll, so setItems sends only one
        // onListChanged.
        super.clear()
        super.addAll(items)
        callbacks.toList().forEach { it.onListChanged(this) }
    }

    override fun add(element: T): Boolean {
        super.add(element)
        // The new element sits last: adding to a list of 3 reports index 3.
        callbacks.toList().forEach { it.onItemAdded(size - 1, this) }
        return true
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        callbacks.toList().forEach { it.onItemAdded(index, this) }
    }

    /**
     * Inserting at size appends, so onItemRangeAdded gets the old size as its start.
     */
    override fun addAll(elements: Collection<T>): Boolean = addAll(size, elements)

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val changed = super.addAll(index, elements)
        // An empty collection changes nothing and sends no event.
        if (changed) callbacks.toList().forEach { it.onItemRangeAdded(index, elements.size, this) }
        return changed
    }

    override fun set(index: Int, element: T): T {
        val old = super.set(index, element)
        callbacks.toList().forEach { it.onItemChanged(index, this) }
        return old
    }

    override fun removeAt(index: Int): T {
        callbacks.toList().forEach { it.onBeforeItemRemoved(index, this) }
        val old = super.removeAt(index)
        callbacks.toList().forEach { it.onItemRemoved(index, this) }
        return old
    }

    override fun remove(element: T): Boolean {
        val index = indexOf(element)
        // Only the first equal element goes, and through removeAt both removal events are sent.
        if (index < 0) return false
        removeAt(index)
        return true
    }

    override fun clear() {
        // The count is kept before clearing, since size is 0 after; an empty list sends no events.
        val count = size
        if (count == 0) return
        callbacks.toList().forEach { it.onBeforeItemRangeRemoved(0, count, this) }
        super.clear()
        callbacks.toList().forEach { it.onItemRangeRemoved(0, count, this) }
    }
}
