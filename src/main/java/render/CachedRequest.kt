package render

import android.graphics.Matrix
import geometry.PooledRect

/**
 * A request held by value, from a pool; an operation keeps the last one it rendered to tell
 * whether a new request asks for the same.
 */
class CachedRequest private constructor() : SourceRequest {
    override var isPreviewMode = true
    override var width = 0
    override var height = 0
    private val region = PooledRect.obtain()
    private val transformation = Matrix()

    override fun getRegion(): PooledRect = region

    override fun getTransformation(): Matrix = transformation

    override fun asRequest(): RenderRequest = this

    /** Takes over the values of the other request. */
    fun assign(other: RenderRequest) {
        isPreviewMode = other.isPreviewMode
        width = other.width
        height = other.height
        region.set(other.getRegion())
        transformation.set(other.getTransformation())
    }

    override fun recycle() {
        synchronized(pool) { if (pool.size < MAX_POOLED) pool.addLast(this) }
    }

    override fun equals(other: Any?): Boolean =
        other is RenderRequest && other.isPreviewMode == isPreviewMode && other.width == width &&
            other.height == height && other.getRegion() == region && other.getTransformation() == transformation

    override fun hashCode(): Int = (width * 31 + height) * 31 + region.hashCode()

    companion object {
        private const val MAX_POOLED = 32
        private val pool = ArrayDeque<CachedRequest>()

        @JvmStatic
        fun obtain(): CachedRequest = (synchronized(pool) { pool.removeLastOrNull() } ?: CachedRequest()).also {
            it.isPreviewMode = true
            it.width = 0
            it.height = 0
            it.region.setEmpty()
            it.transformation.reset()
        }

        /** A copy of the request. */
        @JvmStatic
        fun obtainFrom(request: RenderRequest): CachedRequest = obtain().also { it.assign(request) }
    }
}
