/*
 * Builds the blur renderer's buffer pool on demand, matching its size and filtering.
 */
package video.blur

import app.pool.BufferPool

internal class KernelProvider(private val blurRenderer: GaussianBlurRenderer) : (() -> BufferPool) {

    override fun invoke(): BufferPool {
        return BufferPool(blurRenderer.width, blurRenderer.height, blurRenderer.linear)
    }

}
