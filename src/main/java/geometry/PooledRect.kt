package geometry

import android.graphics.Rect
import android.graphics.RectF
import pool.PoolScope
import pool.Recyclable

/**
 * A rectangle taken from a pool and given back with [recycle], for the many short-lived
 * rectangles of layout and rendering.
 */
class PooledRect private constructor() : RectF(), Recyclable {
    /** Gives the rectangle back; it must not be used after. */
    override fun recycle() {
        synchronized(pool) { if (pool.size < MAX_POOLED) pool.addLast(this) }
    }

    fun setLeft(value: Float) {
        left = value
    }

    fun setTop(value: Float) {
        top = value
    }

    fun setRight(value: Float) {
        right = value
    }

    fun setBottom(value: Float) {
        bottom = value
    }

    /** Moves the rect, keeping its size, so that its centre is at the point. */
    fun setCenter(x: Float, y: Float) {
        offset(x - centerX(), y - centerY())
    }

    /** Scales the rect about its centre. */
    fun scaleBy(factor: Float) {
        val x = centerX()
        val y = centerY()
        set(x - width() * factor / 2, y - height() * factor / 2, x + width() * factor / 2, y + height() * factor / 2)
    }

    /** Width over height. */
    fun getAspect(): Float = width() / height()

    companion object {
        private const val MAX_POOLED = 64
        private val pool = ArrayDeque<PooledRect>()

        @JvmStatic
        fun obtain(): PooledRect = (synchronized(pool) { pool.removeLastOrNull() } ?: PooledRect()).also { it.setEmpty() }

        @JvmStatic
        fun obtain(left: Float, top: Float, right: Float, bottom: Float): PooledRect =
            obtain().also { it.set(left, top, right, bottom) }

        @JvmStatic
        fun obtain(left: Int, top: Int, right: Int, bottom: Int): PooledRect =
            obtain(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

        /** A rect of the size at the origin. */
        @JvmStatic
        fun obtain(width: Float, height: Float): PooledRect = obtain(0f, 0f, width, height)

        @JvmStatic
        fun obtainCopy(source: RectF): PooledRect = obtain().also { it.set(source) }

        @JvmStatic
        fun obtainCopy(source: Rect): PooledRect = obtain().also { it.set(source) }

        /** A copy of the rect, given back when the scope is recycled. */
        @JvmStatic
        fun obtainIn(scope: PoolScope, source: RectF): PooledRect = obtainCopy(source).also { scope.add(it) }

        /**
         * A rectangle of the source's aspect, as large as fits in the target and centred in it.
         */
        @JvmStatic
        fun obtainFitted(sourceWidth: Float, sourceHeight: Float, targetWidth: Float, targetHeight: Float): PooledRect {
            val scale = minOf(targetWidth / sourceWidth, targetHeight / sourceHeight)
            val width = sourceWidth * scale
            val height = sourceHeight * scale
            val left = (targetWidth - width) / 2
            val top = (targetHeight - height) / 2
            return obtain(left, top, left + width, top + height)
        }

        @JvmStatic
        fun obtainFitted(sourceWidth: Int, sourceHeight: Int, targetWidth: Int, targetHeight: Int): PooledRect =
            obtainFitted(sourceWidth.toFloat(), sourceHeight.toFloat(), targetWidth.toFloat(), targetHeight.toFloat())
    }
}
