package app.asset

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import asset.AspectAsset
import frame.FrameDesign
import geometry.RectFactory
import java.math.BigDecimal
import java.math.MathContext
import ly.img.android.pesdk.backend.decoder.ImageSize
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * This asset describes a frame style.
 * This can be customized by the [frameSource] and the [overlay].
 */
class FrameAsset : Asset {

    val overlay: FrameDesign?
    val scale: Float
    private val invert: Boolean

    /**
     * The [ImageSource] of this frame.
     */
    val frameSource: ImageSource?

    /**
     * The [ImageSource] of the inset mask for this frame.
     */
    private val maskSource: ImageSource?

    /**
     * The internal cached size.
     */
    private val cachedSize: AspectAsset?

    /**
     * The optional [Rect] whose ratio is used when matching sizes.
     */
    private var imageLimit: Rect? = null

    /**
     * The content hash of this frame.
     */
    val contentHash: Int

    private var bounds: Rect? = null
    private val hasBorder: Boolean

    /**
     * Reads the fields in the order that writeToParcel writes them. hasBorder is stored as a byte
     * but invert as an int.
     */
    constructor(source: Parcel) : super(source) {
        hasBorder = source.readByte() != 0.toByte()
        frameSource = source.readParcelable(ImageSource::class.java.classLoader)
        maskSource = source.readParcelable(ImageSource::class.java.classLoader)
        cachedSize = source.readParcelable(AspectAsset::class.java.classLoader)
        imageLimit = source.readParcelable(Rect::class.java.classLoader)
        contentHash = source.readInt()
        overlay = source.readParcelable(FrameDesign::class.java.classLoader)
        scale = source.readFloat()
        invert = source.readInt() != 0
        bounds = source.readParcelable(Rect::class.java.classLoader)
    }

    constructor(id: String, overlay: FrameDesign?, scale: Float, invert: Boolean) : super(id) {
        frameSource = null
        maskSource = null
        cachedSize = null
        imageLimit = null
        this.overlay = overlay
        this.invert = invert
        this.scale = scale
        hasBorder = false
        // Every frame built by this constructor has the hash Int.MIN_VALUE, so all of them share
        // one hash bucket.
        contentHash = Int.MIN_VALUE
    }

    /**
     * Tries to resolve the hasOverlay status of a frame.
     */
    fun hasOverlay(): Boolean {
        // An empty frame, with no source and no overlay, counts as having an overlay, so getRatio
        // treats it as matching any size.
        return null != overlay || isEmpty()
    }

    /**
     * Tries to resolve the empty status of a frame.
     */
    fun isEmpty(): Boolean {
        return null == frameSource && null == overlay
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> {
                true
            }
            other == null || javaClass != other.javaClass -> {
                false
            }
            else -> {
                other as FrameAsset

                // The frame sources must be equal or both null, and the same holds for the mask
                // sources.
                contentHash == other.contentHash
                        && (frameSource?.equals(other.frameSource) == true || null == frameSource && null == other.frameSource)
                        && (maskSource?.equals(other.maskSource) == true || null == maskSource && null == other.maskSource)
                        && scale == other.scale
                        && overlay == other.overlay
            }
        }
    }

    override fun hashCode(): Int {
        return contentHash
    }

    override val configType: Class<out Asset>
        get() = FrameAsset::class.java

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeByte(if (hasBorder) 1 else 0)
        dest.writeParcelable(frameSource, flags)
        dest.writeParcelable(maskSource, flags)
        dest.writeParcelable(cachedSize, flags)
        dest.writeParcelable(imageLimit, flags)
        dest.writeInt(contentHash)
        dest.writeParcelable(overlay, flags)
        dest.writeFloat(scale)
        dest.writeInt(if (invert) 1 else 0)
        dest.writeParcelable(bounds, flags)
    }

    /**
     * Returns whether the given [aspect] is the internal [cachedSize] object or
     * its ratio matches the ratio of this frame within [EPSILON].
     */
    fun matchesSize(aspect: AspectAsset?): Boolean {
        // Being the same object as cachedSize is enough. Otherwise the ratio difference must lie
        // within 0 and EPSILON, both included. For example, 1.7778 against 1.7770 differs by
        // 0.0008 and matches.
        return cachedSize === aspect || aspect != null && getRatio(aspect).let {
            BigDecimal.ZERO <= it && BigDecimal(EPSILON) >= it
        }
    }

    /**
     * Returns the absolute difference between the ratio of [aspect] and the ratio of this frame.
     * Frames with an overlay always return zero.
     */
    private fun getRatio(aspect: AspectAsset): BigDecimal {
        val aspectRatio = aspect.ratio()
        // With an overlay, frameRatio stays null and the aspect's own ratio is subtracted from
        // itself, which gives zero.
        val frameRatio = if (hasOverlay()) {
            null
        } else if (cachedSize != null && !cachedSize.isFreeCrop) {
            cachedSize.ratio()
        } else {
            // Lazily derive the limit from the bounds, and the bounds from the frame size.
            val limit = imageLimit ?: (bounds ?: (frameSource?.size ?: ImageSize.ZERO).let {
                RectFactory.create(0, 0, it.width, it.height)
            }.also { bounds = it }).also { imageLimit = it }
            // DECIMAL32 keeps 7 significant digits. For example, 1920 / 1080 gives 1.777778.
            BigDecimal(limit.width()).divide(
                BigDecimal(limit.height()),
                MathContext.DECIMAL32
            )
        }
        return aspectRatio.subtract(frameRatio ?: aspect.ratio())
            .abs()
    }

    companion object {
        @JvmField
        val NONE = FrameAsset("imgly_frame_none", null, 1f, false)

        @JvmField
        val CREATOR: Parcelable.Creator<FrameAsset?> = object : Parcelable.Creator<FrameAsset?> {
            override fun createFromParcel(source: Parcel): FrameAsset {
                return FrameAsset(source)
            }

            override fun newArray(size: Int): Array<FrameAsset?> {
                return arrayOfNulls(size)
            }
        }
        /**
         * The largest ratio difference that still counts as a match in matchesSize.
         */
        private const val EPSILON = 1e-3
    }
}
