// Stand-in for the photo editor's canvas texture (part of its renderer, which is not in the
// repository): a texture of a size whose content is drawn through a Canvas. The bitmaps drawn
// and the colours filled on the canvas go to the texture's pixels (see
// ly.img.android.opengl.textures.GlTexture).
package textures

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import ly.img.android.opengl.textures.GlTexture

class GlRenderTarget(width: Int, height: Int) : GlTexture() {
    init {
        setSize(width, height)
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /** A canvas on the texture's content, null where the texture has no size. */
    fun lockCanvas(): Canvas? {
        val bitmap = ensurePixels() ?: return null
        return object : Canvas(bitmap) {
            override fun drawBitmap(bitmap: Bitmap, src: Rect?, dst: RectF, paint: Paint?) {
                drawPixels(bitmap, src?.let { RectF(it) }, dst, false)
            }

            override fun drawColor(color: Int) = drawColor(color, PorterDuff.Mode.SRC_OVER)

            /** Fills the whole texture: cleared, in place of its content, or over it. */
            override fun drawColor(color: Int, mode: PorterDuff.Mode) {
                val colors = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(colors, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                for (i in colors.indices) colors[i] = when (mode) {
                    PorterDuff.Mode.CLEAR -> 0
                    PorterDuff.Mode.SRC -> color
                    else -> GlTexture.over(color, colors[i])
                }
                bitmap.setPixels(colors, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            }
        }
    }

    /** Hands the drawn content to the texture. */
    fun unlockCanvas() {
        bindTexture()
    }
}
