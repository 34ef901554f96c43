package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import core.AppContext
import geometry.PooledRect
import java.lang.ref.WeakReference

/**
 * An image: a drawable resource, a file or content uri, a bitmap, or a frame of a video. It is read
 * when its content or size is asked for.
 */
class ImageSource private constructor(
    @JvmField val resourceId: Int,
    val uri: Uri?,
    private val bitmap: Bitmap?,
    private val videoSource: VideoSource?,
    private val timeInMs: Int
) : Parcelable {

    private val decoder: RasterDecoder by lazy {
        when {
            videoSource != null -> VideoThumbnailDecoder(context, videoSource, timeInMs.toLong())
            else -> FileDecoder()
        }
    }

    /** Reads resources, uris and bitmaps through BitmapFactory. */
    private inner class FileDecoder : RasterDecoder() {
        override fun decodeSize(): ImageSize? {
            bitmap?.let { return ImageSize(it.width, it.height, 0) }
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            decode(options, null)
            if (options.outWidth > 0 && options.outHeight > 0) {
                return ImageSize(options.outWidth, options.outHeight, 0)
            }
            // A vector or other drawable resource has its intrinsic size.
            return resourceDrawable()?.let { ImageSize(it.intrinsicWidth, it.intrinsicHeight, 0) }
        }

        override fun decodeAsBitmap(slice: PooledRect?, sampleSize: Int): Bitmap? {
            val full = bitmap
                ?: decode(BitmapFactory.Options().apply { inSampleSize = sampleSize }, null)
                ?: resourceDrawable()?.let { drawable -> render(drawable, sampleSize) }
                ?: return null
            if (slice == null) return full
            val scale = full.width.toFloat() / (decodeSize()?.width ?: full.width)
            val part = Rect(
                (slice.left * scale).toInt(), (slice.top * scale).toInt(),
                (slice.right * scale).toInt(), (slice.bottom * scale).toInt()
            )
            if (!part.intersect(0, 0, full.width, full.height)) return null
            return Bitmap.createBitmap(full, part.left, part.top, part.width().coerceAtLeast(1), part.height().coerceAtLeast(1))
        }

        override fun getDrawable(): Drawable? = resourceDrawable() ?: super.getDrawable()

        private fun decode(options: BitmapFactory.Options, ignored: Rect?): Bitmap? = when {
            resourceId != 0 -> BitmapFactory.decodeResource(context.resources, resourceId, options)
            uri != null && uri != Uri.EMPTY -> runCatching {
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, ignored, options) }
            }.getOrNull()
            else -> null
        }

        private fun render(drawable: Drawable, sampleSize: Int): Bitmap? {
            val width = drawable.intrinsicWidth / sampleSize
            val height = drawable.intrinsicHeight / sampleSize
            if (width <= 0 || height <= 0) return null
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
                drawable.setBounds(0, 0, width, height)
                drawable.draw(Canvas(it))
            }
        }
    }

    private fun resourceDrawable(): Drawable? =
        if (resourceId == 0) null else runCatching { context.getDrawable(resourceId) }.getOrNull()

    /** The content's size; [ImageSize.ZERO] when it can't be read. */
    val size: ImageSize
        get() = decoder.decodeSize() ?: ImageSize.ZERO

    /** Whether the source holds an image that can be read. */
    val isSupportedImage: Boolean
        get() = !size.isEmpty() && (bitmap != null || videoSource != null || imageFormat != ImageFileFormat.UNSUPPORTED || resourceId != 0)

    val imageFormat: ImageFileFormat
        get() {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            when {
                resourceId != 0 -> BitmapFactory.decodeResource(context.resources, resourceId, options)
                uri != null && uri != Uri.EMPTY -> runCatching {
                    context.contentResolver.openInputStream(uri!!)?.use { BitmapFactory.decodeStream(it, null, options) }
                }
            }
            return ImageFileFormat.fromMimeType(options.outMimeType)
        }

    /** An image source shows one variant. */
    val variantCount: Int
        get() = 1

    /** Whether the source is a vector drawable resource. */
    val isVector: Boolean
        get() = resourceDrawable() is VectorDrawable

    /** Whether the drawable changes with the view's state (pressed, selected …). */
    val isStateful: Boolean
        get() = resourceDrawable()?.isStateful == true

    /** The whole content at full size. */
    /** Drops what was decoded, for a source whose content changed; nothing is kept between decodes here. */
    fun invalidate() {}

    fun getBitmap(): Bitmap? = decoder.decodeAsBitmap(null, 1)

    /** The content scaled to the size; with keepAspect it fits inside it. */
    fun getBitmap(width: Int, height: Int, keepAspect: Boolean): Bitmap? =
        decoder.getBitmap(width, height, keepAspect, null)

    /**
     * The part of the content that the region shows when the whole content is drawn into the
     * rect, at the region's size.
     */
    fun getBitmap(rect: RectF, region: RectF): Bitmap? {
        val full = size
        if (full.isEmpty() || rect.isEmpty || region.isEmpty) return null
        val scaleX = full.width / rect.width()
        val scaleY = full.height / rect.height()
        val slice = PooledRect.obtain(
            (region.left - rect.left) * scaleX, (region.top - rect.top) * scaleY,
            (region.right - rect.left) * scaleX, (region.bottom - rect.top) * scaleY
        )
        val part = decoder.decodeAsBitmap(slice, 1)
        slice.recycle()
        return part?.let { Bitmap.createScaledBitmap(it, region.width().toInt().coerceAtLeast(1), region.height().toInt().coerceAtLeast(1), true) }
    }

    fun getDrawable(): Drawable? = decoder.getDrawable()
        ?: getBitmap()?.let { BitmapDrawable(context.resources, it) }

    override fun equals(other: Any?): Boolean =
        other is ImageSource && other.resourceId == resourceId && other.uri == uri &&
            other.bitmap === bitmap && other.videoSource == videoSource && other.timeInMs == timeInMs

    override fun hashCode(): Int = (resourceId * 31 + (uri?.hashCode() ?: 0)) * 31 + timeInMs

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resourceId)
        dest.writeParcelable(uri, flags)
        dest.writeParcelable(bitmap, flags)
        dest.writeParcelable(videoSource, flags)
        dest.writeInt(timeInMs)
    }

    companion object {
        private var themedContext = WeakReference<Context?>(null)

        private val context: Context
            get() = themedContext.get() ?: AppContext.context

        /** The context whose theme drawable resources are read with. */
        @JvmStatic
        fun setContextThemeWrapper(context: Context) {
            themedContext = WeakReference(context)
        }

        @JvmStatic
        fun create(resourceId: Int) = ImageSource(resourceId, null, null, null, 0)

        @JvmStatic
        fun create(uri: Uri) = ImageSource(0, uri, null, null, 0)

        @JvmStatic
        fun create(bitmap: Bitmap) = ImageSource(0, null, bitmap, null, 0)

        /** The video's frame at the time (its first frame by default). */
        @JvmStatic
        @JvmOverloads
        fun create(videoSource: VideoSource, timeInMs: Int = 0) = ImageSource(0, videoSource.getSourceAsUri(), null, videoSource, timeInMs)

        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSource> {
            override fun createFromParcel(parcel: Parcel): ImageSource = ImageSource(
                parcel.readInt(),
                parcel.readParcelable(Uri::class.java.classLoader),
                parcel.readParcelable(Bitmap::class.java.classLoader),
                parcel.readParcelable(VideoSource::class.java.classLoader),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<ImageSource?> = arrayOfNulls(size)
        }
    }
}
