// Stand-in for the photo editor's raw texture data (the pixels read back from a texture; part of
// its GL renderer, which is not in the repository): a buffer of a texture's size that a texture's
// pixels are read into (GlTexture.readPixels) and that gives them as a bitmap.
package ly.img.android.opengl

import android.graphics.Bitmap

class GlRawTextureData(val width: Int, val height: Int) {
    /** The pixels read, as ARGB colours row by row. */
    internal val colors = IntArray(width * height)

    /** The pixels as a bitmap: [reuse] where it is a mutable bitmap of this size, else a new one. */
    fun toBitmap(reuse: Bitmap?): Bitmap {
        val bitmap = reuse?.takeIf { it.isMutable && it.width == width && it.height == height }
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(colors, 0, width, 0, 0, width, height)
        return bitmap
    }
}
