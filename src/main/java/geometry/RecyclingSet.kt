package geometry

import android.graphics.Rect
import pooling.Poolable

/**
 * The pooled objects of one drawing or touch pass: each is chained after [last] (`last.setAttachment(x);
 * last = x`), and [recycle] gives back the whole chain, with the [rect] that the set holds.
 */
class RecyclingSet private constructor() : Poolable {
    private var next: Poolable? = null

    /** The end of the chain; the set itself while it is empty. */
    var last: Poolable = this

    /** A pooled integer rect that goes back to [RectFactory] with the set. */
    var rect: Rect? = null

    fun add(item: Poolable) {
        last.setAttachment(item)
        last = item
    }

    /** Gives back every object chained after the set, up to [last], and then the set itself. */
    override fun recycle() {
        var item = next
        val end = last
        next = null
        last = this
        while (item != null) {
            val following = if (item === end) null else item.attachment
            item.setAttachment(null)
            item.recycle()
            item = following
        }
        rect?.let { RectFactory.recycle(it) }
        rect = null
        POOL.release(this)
    }

    override fun clearState() {}

    override fun setAttachment(attachment: Poolable?) {
        next = attachment
    }

    override fun getAttachment(): Poolable? = next

    /** The pool of sets. */
    class Pool {
        private val released = ArrayDeque<RecyclingSet>()

        fun obtain(): RecyclingSet = synchronized(released) { released.removeLastOrNull() } ?: RecyclingSet()

        internal fun release(set: RecyclingSet) {
            synchronized(released) { if (released.size < 16) released.addLast(set) }
        }
    }

    companion object {
        @JvmField
        val POOL = Pool()
    }
}
