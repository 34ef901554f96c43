package render

import android.graphics.Matrix
import geometry.PooledRect

/**
 * What a render operation is asked for: the part of the image, the size of the result, and
 * whether it is for the preview or the export.
 */
interface RenderRequest {
    val isPreviewMode: Boolean

    /** The size of the texture to render, in pixels. */
    val width: Int
    val height: Int

    /** The part of the image to render, in image pixels; empty for the whole image. */
    fun getRegion(): PooledRect

    /** Maps image pixels onto the result. */
    fun getTransformation(): Matrix

    /** The transformation and region under the brush layer's names. */
    val worldMatrix: Matrix get() = getTransformation()
    val viewProjection: PooledRect get() = getRegion()
}
