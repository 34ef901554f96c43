/*
 * Decodes one video frame at a fixed time into a bitmap and keeps whole thumbnails in an LRU
 * cache. decodeAsBitmap looks the frame up under a ThumbInfo key. On a miss it calls generate,
 * which requests the frame from an acquired VideoThumbnailGenerator and blocks the calling thread
 * until the generator's callback hands the bitmap back. The result is cropped to the requested
 * slice, and it is cached only when no slice was asked for.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache

import androidx.annotation.Keep

import geometry.PooledRect

import kotlin.math.max

import ly.img.android.pesdk.backend.decoder.video.VideoThumbnailGenerator
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.LazyValue

import mathutil.MathUtils


@Keep
open class VideoThumbnailDecoder constructor(
        context: Context,
        private val source: VideoSource,
        private val time: Long
) : RasterDecoder() {

    private var uiDensity: Float = context.resources.displayMetrics.density


    /**
     * The time is multiplied by 1000 before the request, so 2500 becomes 2500000. The handoff's
     * result is cleared after reading, so the handoff no longer holds the bitmap.
     */
    private fun generate(width: Int, height: Int): Bitmap? {
        val wait = ThreadUtils.ResultHandoff<Bitmap?>()
        VideoThumbnailGenerator.acquire().use { generator ->
            generator.requestThumbnail(
                source,
                time * 1000,
                width,
                height
            ) {
                wait.deliver(it.result)
            }
        }
        // Block until the thumbnail callback has delivered its result.
        val flag = wait.flag
        synchronized(flag.lock) {
            if (!flag.isDone) {
                flag.lock.wait()
            }
        }
        val bitmap = wait.result
        wait.result = null
        return bitmap
    }

    override fun decodeAsBitmap(slice: PooledRect?, sampleSize: Int): Bitmap? {
        // Sample sizes of 0 or below act as 1, which also keeps the divisions below from dividing
        // by zero.
        val resultingSampleSize = max(sampleSize, 1)
        // All negative times share the key time -1, so they map to one cache entry.
        val thumbnailKey = ThumbInfo(
            source, if (time < 0) -1 else time
        )
        // Only whole thumbnails at the requested size are taken from the cache.
        var thumbBmp: Bitmap? = if (slice == null) lruCache.get(thumbnailKey) else null
        // A cached bitmap is used only at exactly size divided by sampleSize. For a 1920x1080
        // video and sampleSize 4 it must be 480x270, otherwise it is generated again.
        if (thumbBmp != null && (thumbBmp.width != size.width / resultingSampleSize || thumbBmp.height != size.height / resultingSampleSize)) {
            thumbBmp = null
        }
        if (thumbBmp == null) {
            thumbBmp =
                generate(size.width / resultingSampleSize, size.height / resultingSampleSize)
            thumbBmp = Decoder.fallbackCrop(thumbBmp, slice, resultingSampleSize)
            // Null and sliced results are not cached, so a later call generates again.
            if (thumbBmp != null && slice == null) {
                lruCache.put(thumbnailKey, thumbBmp)
            }
        }
        return thumbBmp
    }

    override fun decodeSize(): ImageSize? {
        val info = source.fetchFormatInfo()
        return info?.size ?: ImageSize.DEFAULT
    }

    override fun getDrawable(): Drawable? {
        val drawableSizeInDp = 64
        // The edge is 64 dp converted to pixels and rounded up, so density 1.5 gives 96 px on each
        // side.
        return BitmapDrawable(
            resources, getBitmap(MathUtils.roundUp(drawableSizeInDp * uiDensity), MathUtils.roundUp(drawableSizeInDp * uiDensity), true, null)
        )
    }

    class ThumbInfo(val source: VideoSource, val time: Long) {
        override fun hashCode(): Int {
            var result: Int = source.hashCode()
            // Folds the 64-bit time into 32 bits by xoring its high and low halves, then mixes it
            // with the source hash using the factor 31.
            result = 31 * result + (time xor (time ushr 32)).toInt()
            return result
        }

        override fun equals(other: Any?): Boolean {
            return source == (other as? ThumbInfo)?.source &&
                time == (other as? ThumbInfo)?.time
        }
    }


    companion object {
        private val lruCacheReference = LazyValue {
            // The budget is 10485760 bytes, because sizeOf reports each bitmap's byteCount. The
            // cache sits in the companion, so every decoder instance shares it.
            object : LruCache<ThumbInfo, Bitmap>(10 * 1024 * 1024) {
                override fun sizeOf(key: ThumbInfo, value: Bitmap): Int = value.byteCount
            }
        }

        val lruCache: LruCache<ThumbInfo, Bitmap> by lruCacheReference
    }
}
