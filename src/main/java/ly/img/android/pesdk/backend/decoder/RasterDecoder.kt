package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import geometry.PooledRect
import kotlin.math.roundToInt

/**
 * A decoder of pixel content, read at a sample size and scaled to the size asked for.
 */
abstract class RasterDecoder : Decoder() {

    /** The content, or the slice of it in content pixels, read at 1/sampleSize of its size. */
    abstract fun decodeAsBitmap(slice: PooledRect?, sampleSize: Int): Bitmap?

    /** The content's size, or null when it can't be read. */
    abstract fun decodeSize(): ImageSize?

    /** The content's size; [ImageSize.ZERO] when it can't be read. */
    val size: ImageSize
        get() = decodeSize() ?: ImageSize.ZERO

    open fun getDrawable(): Drawable? = decodeAsBitmap(null, 1)?.let { BitmapDrawable(resources, it) }

    /**
     * The content (or the slice) scaled to the width and height; with keepAspect it fits inside
     * them instead. It is read at the largest sample size that still gives enough pixels.
     */
    fun getBitmap(width: Int, height: Int, keepAspect: Boolean, slice: PooledRect?): Bitmap? {
        val size = decodeSize() ?: return null
        val sourceWidth = slice?.width() ?: size.width.toFloat()
        val sourceHeight = slice?.height() ?: size.height.toFloat()
        var sampleSize = 1
        while (sourceWidth / (sampleSize * 2) >= width && sourceHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        val bitmap = decodeAsBitmap(slice, sampleSize) ?: return null
        var targetWidth = width
        var targetHeight = height
        if (keepAspect) {
            val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
            targetWidth = (bitmap.width * scale).roundToInt().coerceAtLeast(1)
            targetHeight = (bitmap.height * scale).roundToInt().coerceAtLeast(1)
        }
        return if (bitmap.width == targetWidth && bitmap.height == targetHeight) bitmap
        else Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }
}
