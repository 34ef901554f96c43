package ly.img.android.pesdk.backend.decoder

import android.content.ContentResolver
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import core.AppContext

/**
 * The base of the decoders that read a source's content.
 */
abstract class Decoder {

    protected val resources: Resources
        get() = AppContext.context.resources

    companion object {
        /**
         * The slice (in content pixels) of a bitmap read at 1/sampleSize, or the bitmap itself when
         * no slice is asked for.
         */
        @JvmStatic
        fun fallbackCrop(bitmap: Bitmap?, slice: RectF?, sampleSize: Int): Bitmap? {
            if (bitmap == null || slice == null) return bitmap
            val part = Rect(
                (slice.left / sampleSize).toInt(), (slice.top / sampleSize).toInt(),
                (slice.right / sampleSize).toInt(), (slice.bottom / sampleSize).toInt()
            )
            if (!part.intersect(0, 0, bitmap.width, bitmap.height)) return bitmap
            return Bitmap.createBitmap(bitmap, part.left, part.top, part.width(), part.height())
        }

        /** The resource as android.resource://package/type/name. */
        @JvmStatic
        fun resourceToUri(resources: Resources?, resourceId: Int): Uri {
            val res = resources ?: AppContext.context.resources
            return Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(res.getResourcePackageName(resourceId))
                .appendPath(res.getResourceTypeName(resourceId))
                .appendPath(res.getResourceEntryName(resourceId))
                .build()
        }
    }
}
