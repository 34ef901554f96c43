package pool

/**
 * Keeps up to [size] released objects for reuse and makes new ones with the factory when it has
 * none. An object is reset when it is taken.
 */
open class ObjectPool<T : Poolable>(private val size: Int, private val factory: () -> T) {
    private val released = ArrayDeque<T>()

    open fun obtain(): T = (synchronized(released) { released.removeLastOrNull() } ?: factory()).also { it.reset() }

    open fun release(item: T) {
        item.onRecycle()
        synchronized(released) { if (released.size < size) released.addLast(item) }
    }
}
