package geometry

import android.graphics.RectF
import pooling.Poolable
import kotlin.math.max
import kotlin.math.min

/**
 * A pooled rectangle of drawing and touch code. It can be chained to other pooled objects of one
 * pass ([setAttachment]) so that a [RecyclingSet] gives them all back at once, and a touch target
 * can reach [touchExtension] beyond its edges.
 */
class MultiRect private constructor() : RectF(), Poolable {
    private var next: Poolable? = null

    /** How far beyond each edge a touch still hits the rect, while [hasTouchExtension]. */
    var touchExtension = 0f
    var hasTouchExtension = false

    fun setLeft(value: Float) {
        left = value
    }

    fun setRight(value: Float) {
        right = value
    }

    /**
     * Puts the edges in order after they were moved one by one; with [limits], the rect is also
     * cut to them.
     */
    fun applyBounds(limits: RectF?) {
        sort()
        if (limits != null) {
            set(max(left, limits.left), max(top, limits.top), min(right, limits.right), min(bottom, limits.bottom))
        }
    }

    override fun contains(x: Float, y: Float): Boolean {
        val extension = if (hasTouchExtension) touchExtension else 0f
        return x >= left - extension && x < right + extension && y >= top - extension && y < bottom + extension
    }

    override fun recycle() {
        next = null
        touchExtension = 0f
        hasTouchExtension = false
        synchronized(pool) { if (pool.size < MAX_POOLED) pool.addLast(this) }
    }

    override fun clearState() {}

    override fun setAttachment(attachment: Poolable?) {
        next = attachment
    }

    override fun getAttachment(): Poolable? = next

    companion object {
        private const val MAX_POOLED = 64
        private val pool = ArrayDeque<MultiRect>()

        @JvmStatic
        fun obtain(): MultiRect = (synchronized(pool) { pool.removeLastOrNull() } ?: MultiRect()).also { it.setEmpty() }

        @JvmStatic
        fun obtain(left: Float, top: Float, right: Float, bottom: Float): MultiRect =
            obtain().also { it.set(left, top, right, bottom) }

        @JvmStatic
        fun obtainOfInts(left: Int, top: Int, right: Int, bottom: Int): MultiRect =
            obtain(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

        @JvmStatic
        fun obtainCopy(source: RectF): MultiRect = obtain().also { it.set(source) }

        /** An empty rect, chained into the set, which gives it back. */
        @JvmStatic
        fun obtainIn(recycler: RecyclingSet): MultiRect = obtain().also { recycler.add(it) }

        /** A copy of the source, chained into the set, which gives it back. */
        @JvmStatic
        fun obtainCopyIn(recycler: RecyclingSet, source: RectF): MultiRect = obtainCopy(source).also { recycler.add(it) }

        /**
         * Sets [out] to the largest part of a source of the size that has the target's aspect,
         * centred in the source (with [inSourceSpace], in the source's pixels).
         */
        @JvmStatic
        fun generateCenterCrop(out: RectF, targetWidth: Int, targetHeight: Int, sourceWidth: Int, sourceHeight: Int, inSourceSpace: Boolean) {
            val scale = max(targetWidth.toFloat() / sourceWidth, targetHeight.toFloat() / sourceHeight)
            val width = targetWidth / scale
            val height = targetHeight / scale
            val left = (sourceWidth - width) / 2
            val top = (sourceHeight - height) / 2
            out.set(left, top, left + width, top + height)
            if (!inSourceSpace) {
                out.set(out.left * scale, out.top * scale, out.right * scale, out.bottom * scale)
            }
        }
    }
}
