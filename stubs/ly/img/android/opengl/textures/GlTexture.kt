// Stand-in for the photo editor's GL texture (part of its renderer, which is not in the
// repository): a texture of a size, made through GLES20 when first bound. GLES20 draws nothing
// here, so the texture also keeps its content as pixels, which the stand-in's draws
// (GlFrameBufferTexture, ShaderProgram, GlRectMesh) copy from texture to texture.
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.GlRawTextureData
import ly.img.android.opengl.canvas.PooledObject
import kotlin.math.roundToInt

abstract class GlTexture : PooledObject() {
    var width = 0
        protected set
    var height = 0
        protected set

    /** The content as pixels, null until a bitmap or a draw gave it some. */
    var pixels: Bitmap? = null
        protected set

    /** How many bitmaps the texture took (a placeholder, then the content). */
    var layerCount = 0
        private set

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
        units.get()[(unit - GLES20.GL_TEXTURE0).coerceIn(0, UNITS - 1)] = this
        GLES20.glUniform1i(uniform, unit - GLES20.GL_TEXTURE0)
    }

    /** Takes the bitmap's pixels (and size) as the texture's content. */
    open fun updateBitmap(bitmap: Bitmap) {
        width = bitmap.width
        height = bitmap.height
        pixels = bitmap
        layerCount++
        bindTexture()
    }

    /** How the texture is sampled when scaled and at its edges. */
    fun setFilterAndWrap(minFilter: Int, magFilter: Int, wrapS: Int, wrapT: Int) {
        bindTexture()
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT)
    }

    /** The content as pixels; a blank bitmap of the texture's size where GL can't be read. */
    open fun readBitmap(): Bitmap? =
        if (width <= 0 || height <= 0) null
        else pixels?.takeIf { it.width == width && it.height == height }?.copy(Bitmap.Config.ARGB_8888, false)
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    /** Reads the texture's pixels into the data, which has the texture's size. */
    fun readPixels(data: GlRawTextureData) {
        val bitmap = pixels?.takeIf { it.width == data.width && it.height == data.height } ?: return
        bitmap.getPixels(data.colors, 0, data.width, 0, 0, data.width, data.height)
    }

    override fun onRelease() {
        if (textureHandle != 0) {
            GLES20.glDeleteTextures(1, intArrayOf(textureHandle), 0)
            textureHandle = 0
        }
    }

    protected fun ensurePixels(): Bitmap? {
        if (width <= 0 || height <= 0) return null
        val current = pixels
        if (current != null && current.width == width && current.height == height && current.isMutable) return current
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { pixels = it }
    }

    /**
     * Draws the part [source] (in the bitmap's pixels; all of it for null) of the bitmap over
     * [destination] (in this texture's pixels), in place of what is there or over it by the
     * bitmap's alpha. Pixel by pixel, the nearest source pixel, as a GL texture is sampled.
     */
    internal fun drawPixels(bitmap: Bitmap, source: RectF?, destination: RectF, blend: Boolean) {
        val target = ensurePixels() ?: return
        val left = destination.left.roundToInt().coerceAtLeast(0)
        val top = destination.top.roundToInt().coerceAtLeast(0)
        val right = destination.right.roundToInt().coerceAtMost(width)
        val bottom = destination.bottom.roundToInt().coerceAtMost(height)
        if (right <= left || bottom <= top || bitmap.width <= 0 || bitmap.height <= 0) return
        val from = source ?: RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val sourcePixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(sourcePixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val w = right - left
        val h = bottom - top
        val out = IntArray(w * h)
        target.getPixels(out, 0, w, left, top, w, h)
        for (y in 0 until h) {
            val sy = (from.top + (top + y + .5f - destination.top) / destination.height() * from.height()).toInt()
                .coerceIn(0, bitmap.height - 1)
            for (x in 0 until w) {
                val sx = (from.left + (left + x + .5f - destination.left) / destination.width() * from.width()).toInt()
                    .coerceIn(0, bitmap.width - 1)
                val color = sourcePixels[sy * bitmap.width + sx]
                out[y * w + x] = if (blend) over(color, out[y * w + x]) else color
            }
        }
        target.setPixels(out, 0, w, left, top, w, h)
    }

    /**
     * Draws round stamps of the colour centred on the points (x, y pairs in this texture's pixels)
     * over what is there: opaque out to [hardness] of the [radius], fading to nothing at the rim,
     * as the brush shader draws its GL points.
     */
    internal fun drawStamps(points: FloatArray, count: Int, color: Int, radius: Float, hardness: Float) {
        val target = ensurePixels() ?: return
        val out = IntArray(width * height)
        target.getPixels(out, 0, width, 0, 0, width, height)
        val inner = radius * hardness
        for (i in 0 until count) {
            val cx = points[i * 2]
            val cy = points[i * 2 + 1]
            val top = (cy - radius).toInt().coerceAtLeast(0)
            val bottom = (cy + radius).toInt().coerceAtMost(height - 1)
            val left = (cx - radius).toInt().coerceAtLeast(0)
            val right = (cx + radius).toInt().coerceAtMost(width - 1)
            for (y in top..bottom) {
                for (x in left..right) {
                    val distance = Math.hypot((x + .5f - cx).toDouble(), (y + .5f - cy).toDouble()).toFloat()
                    if (distance > radius) continue
                    val coverage = if (distance <= inner) 1f else (radius - distance) / (radius - inner)
                    val stamp = Color.argb((Color.alpha(color) * coverage).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
                    out[y * width + x] = over(stamp, out[y * width + x])
                }
            }
        }
        target.setPixels(out, 0, width, 0, 0, width, height)
    }

    /** A plain texture that takes bitmaps. */
    private class BitmapTexture : GlTexture()

    /** The largest texture side, read from GL once; the editor's limit where GL gives none. */
    object TextureLimits {
        @JvmStatic
        fun getMaxTextureSize(): Int {
            if (texture.GlTextureLimits.maxTextureSize == 0) {
                val sizes = IntArray(1)
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, sizes, 0)
                texture.GlTextureLimits.maxTextureSize = sizes[0]
            }
            return texture.GlTextureLimits.maxTextureSize.takeIf { it > 0 } ?: texture.GlTextureLimits.textureSizeLimit
        }
    }

    companion object {
        private const val UNITS = 8

        /** The textures bound to the units (GL_TEXTURE0, …) on this thread, as a GL context has them. */
        internal val units = ThreadLocal.withInitial { arrayOfNulls<GlTexture>(UNITS) }

        internal fun over(color: Int, below: Int): Int {
            val alpha = Color.alpha(color) / 255f
            val belowAlpha = Color.alpha(below) / 255f * (1 - alpha)
            val outAlpha = alpha + belowAlpha
            if (outAlpha <= 0f) return 0
            fun mix(a: Int, b: Int) = ((a * alpha + b * belowAlpha) / outAlpha).roundToInt()
            return Color.argb(
                (outAlpha * 255).roundToInt(),
                mix(Color.red(color), Color.red(below)),
                mix(Color.green(color), Color.green(below)),
                mix(Color.blue(color), Color.blue(below))
            )
        }

        /** A texture of bitmap content, filtered linearly. */
        @JvmStatic
        fun LINEAR(): GlTexture = BitmapTexture()
    }
}
