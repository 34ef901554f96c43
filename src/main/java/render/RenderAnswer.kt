package render

import android.graphics.Bitmap
import ly.img.android.opengl.textures.GlTexture

/** The result of the operation before, as the requesting operation reads it. */
class RenderAnswer(
    private val texture: GlTexture?,
    private val bitmap: Bitmap?,
    private val state: Int,
    private val done: Boolean
) {
    fun texture(): GlTexture? = texture

    fun bitmap(): Bitmap? = bitmap ?: texture?.readBitmap()

    fun state(): Int = state

    fun isDone(): Boolean = done

    fun recycle() {}
}
