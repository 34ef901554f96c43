package ly.img.android.pesdk.utils

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * A value made on first use and dropped again: [value] makes it, [reset] hands it to a block and
 * drops it, and [stop] drops it through the stop callback.
 */
class ResettableLazy<T>(private val stop: (T) -> Unit = {}, private val init: () -> T) {
    /** Guards [current]. */
    @JvmField
    val lock = ReentrantReadWriteLock(true)

    /** The value while it is made, null before and after. */
    @JvmField
    var current: T? = null

    val value: T
        get() = lock.read { current } ?: lock.write { current ?: init().also { current = it } }

    /** Hands the value, if made, to the block and drops it. */
    fun reset(block: (T) -> Unit) {
        lock.write { current.also { current = null } }?.let(block)
    }

    companion object {
        /** Drops the holder's value, if made, through its stop callback. */
        @JvmStatic
        fun <T> stop(holder: ResettableLazy<T>) {
            holder.reset(holder.stop)
        }
    }
}
