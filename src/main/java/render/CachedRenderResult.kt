package render

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlTexture

/** A render result from a pool. */
class CachedRenderResult private constructor() : RenderResult {
    override var resultTexture: GlTexture? = null
    override var resultState = 0
    override var resultBitmap: Bitmap? = null
    override var resultIsDone = true

    override fun toAnswer(): RenderAnswer = RenderAnswer(resultTexture, resultBitmap, resultState, resultIsDone).also { recycle() }

    override fun recycle() {
        resultTexture = null
        resultBitmap = null
        synchronized(pool) { if (pool.size < MAX_POOLED) pool.addLast(this) }
    }

    companion object {
        private const val MAX_POOLED = 32
        private val pool = ArrayDeque<CachedRenderResult>()

        @JvmStatic
        fun obtain(): CachedRenderResult = (synchronized(pool) { pool.removeLastOrNull() } ?: CachedRenderResult()).also {
            it.resultState = 0
            it.resultIsDone = true
        }
    }
}
