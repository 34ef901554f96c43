// Stand-in for the photo editor's GL texture (part of its renderer, which is not in the
// repository): a texture of a size, made through GLES20 when first bound.
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.opengl.GLES20
import ly.img.android.opengl.canvas.PooledObject

abstract class GlTexture : PooledObject() {
    var width = 0
        protected set
    var height = 0
        protected set

    /** The GL name of the texture, 0 until it is made. */
    var textureHandle = 0
        private set

    fun bindTexture(): Int {
        if (textureHandle == 0) {
            val names = IntArray(1)
            GLES20.glGenTextures(1, names, 0)
            textureHandle = names[0]
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle)
        return textureHandle
    }

    /** Binds the texture to the unit (GL_TEXTURE0, …) and hands the unit to the sampler uniform. */
    fun bindTexture(uniform: Int, unit: Int) {
        GLES20.glActiveTexture(unit)
        bindTexture()
        GLES20.glUniform1i(uniform, unit - GLES20.GL_TEXTURE0)
    }

    /** Takes the bitmap's pixels (and size) as the texture's content. */
    open fun updateBitmap(bitmap: Bitmap) {
        width = bitmap.width
        height = bitmap.height
        bindTexture()
    }

    /** The content as pixels; a blank bitmap of the texture's size where GL can't be read. */
    open fun readBitmap(): Bitmap? =
        if (width <= 0 || height <= 0) null else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    override fun onRelease() {
        if (textureHandle != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureHandle), 0)
            textureHandle = 0
        }
    }

    /** A plain texture that takes bitmaps. */
    private class BitmapTexture : GlTexture()

    companion object {
        /** A texture of bitmap content, filtered linearly. */
        @JvmStatic
        fun LINEAR(): GlTexture = BitmapTexture()
    }
}
