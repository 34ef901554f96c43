package geometry

import android.graphics.Rect

/** Integer rectangles from a pool, for the short-lived ones of drawing. */
object RectFactory {
    private const val MAX_POOLED = 32
    private val pool = ArrayDeque<Rect>()

    /** An empty rect; give it back with [recycle]. */
    @JvmStatic
    fun obtain(): Rect = (synchronized(pool) { pool.removeLastOrNull() } ?: Rect()).also { it.setEmpty() }

    @JvmStatic
    fun obtainEmpty(): Rect = obtain()

    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int): Rect = create(left, top, right, bottom)

    @JvmStatic
    fun create(left: Int, top: Int, right: Int, bottom: Int): Rect = obtain().also { it.set(left, top, right, bottom) }

    @JvmStatic
    fun recycle(rect: Rect) {
        synchronized(pool) { if (pool.size < MAX_POOLED) pool.addLast(rect) }
    }
}
