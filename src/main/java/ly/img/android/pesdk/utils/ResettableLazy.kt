package ly.img.android.pesdk.utils

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * A value made on first use and dropped again: [value] makes it, [b] hands it to a block and drops
 * it, and [c] drops it through the stop callback.
 */
class ResettableLazy<T>(private val stop: (T) -> Unit = {}, private val init: () -> T) {
    /** Guards [g]. */
    @JvmField
    val i = ReentrantReadWriteLock(true)

    /** The value while it is made, null before and after. */
    @JvmField
    var g: T? = null

    val value: T
        get() = i.read { g } ?: i.write { g ?: init().also { g = it } }

    /** Hands the value, if made, to the block and drops it. */
    fun b(block: (T) -> Unit) {
        i.write { g.also { g = null } }?.let(block)
    }

    companion object {
        /** Drops the holder's value, if made, through its stop callback. */
        @JvmStatic
        fun <T> c(holder: ResettableLazy<T>) {
            holder.b(holder.stop)
        }
    }
}
