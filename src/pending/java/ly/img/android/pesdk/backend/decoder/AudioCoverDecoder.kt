/*
 * Serves an audio source's embedded cover image as a raster. decodeAsBitmap and decodeSize each
 * read the cover from the source's metadata on every call.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.Keep

import geometry.PooledRect

import mathutil.MathUtils

import sizes.ImageSize

@Keep
open class AudioCoverDecoder constructor(context: Context, private val source: AudioSource) :
    RasterDecoder() {
    private var uiDensity: Float = context.resources.displayMetrics.density

    /**
     * Slice and sampleSize are ignored, so the full cover is returned, or null if there is none.
     */
    override fun decodeAsBitmap(slice: PooledRect?, sampleSize: Int): Bitmap? {
        val iMetadata = source.fetchMetadata()
        return iMetadata.cover
    }

    override fun decodeSize(): ImageSize? {
        val iMetadata = source.fetchMetadata()
        val bitmap = iMetadata.cover
        return if (bitmap == null) ImageSize.DEFAULT else ImageSize(bitmap.width, bitmap.height, 0)
    }

    override fun getDrawable(): Drawable? {
        val bitmapDrawable = BitmapDrawable(
            resources, getBitmap(
                MathUtils.roundUp(DRAWABLE_SIZE_IN_DP * uiDensity),
                MathUtils.roundUp(
                    DRAWABLE_SIZE_IN_DP * uiDensity
                ),
                true,
                null
            )
        )
        return bitmapDrawable
    }

    companion object {
        /**
         * This value is mutable and shared, so changing it alters the size of every later
         * getDrawable. For example, 64 dp at density 2.0 gives 128 px.
         */
        @JvmField
        var DRAWABLE_SIZE_IN_DP = 64
    }
}
