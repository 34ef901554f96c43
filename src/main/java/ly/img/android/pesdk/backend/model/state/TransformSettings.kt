package ly.img.android.pesdk.backend.model.state

import android.graphics.Matrix
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import asset.AspectAsset
import geometry.PooledMatrix
import geometry.PooledRect
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import kotlin.math.min

/**
 * The crop, rotation and flip of the image. The crop is kept relative to the image (0 to 1 on
 * both axes), so it holds for any size the image is rendered at.
 */
open class TransformSettings : ImglySettings {

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    /** The rotation in degrees, clockwise. */
    var rotation: Float by SettingsDelegate(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("TransformSettings.ROTATION", "TransformSettings.TRANSFORMATION"), null, null, null, null, null
    )

    var isHorizontalFlipped: Boolean by SettingsDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("TransformSettings.HORIZONTAL_FLIP", "TransformSettings.TRANSFORMATION"), null, null, null, null, null
    )

    /** The aspect the crop keeps; null for a free crop. */
    var aspectConfig: AspectAsset? by SettingsDelegate(
        null, AspectAsset::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("TransformSettings.ASPECT"), null, null, null, null, null
    )

    /** The quarter turns in degrees (0, 90, 180 or 270), clockwise, on top of [rotation]. */
    var orientation: Int by SettingsDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("TransformSettings.ROTATION", "TransformSettings.TRANSFORMATION"), null, null, null, null, null
    )

    /** The aspect the crop keeps, the free crop when none is set. */
    val aspect: AspectAsset
        get() = aspectConfig ?: AspectAsset.FREE_CROP

    /** The crop relative to the image; replaced, never changed in place. */
    private var relativeCrop: RectF by SettingsDelegate(
        RectF(0f, 0f, 1f, 1f), RectF::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("TransformSettings.CROP_RECT"), null, null, null, null, null
    )

    /** Sets the crop from a rect in image pixels. */
    fun setCropRect(rect: RectF) {
        val image = obtainSourceRect()
        relativeCrop = RectF(
            rect.left / image.width(), rect.top / image.height(),
            rect.right / image.width(), rect.bottom / image.height()
        )
        image.recycle()
    }

    /**
     * Sets the aspect and crops to the largest centred rect of it, as it shows after the quarter
     * turns. A free aspect keeps the crop; null frees the aspect and crops to the whole image.
     */
    fun setAspect(asset: AspectAsset?) {
        aspectConfig = asset
        val size = getStateModel(LoadState::class.java).getSourceSize()
        if (asset == null || size.width <= 0 || size.height <= 0) {
            relativeCrop = RectF(0f, 0f, 1f, 1f)
        } else if (!asset.isFreeCrop) {
            val ratio = if (orientation % 180 != 0) 1 / asset.aspectRatio else asset.aspectRatio
            // Relative width over relative height for that ratio; one of the two stays 1.
            val relative = (ratio * size.height / size.width).toFloat()
            val width = min(relative, 1f)
            val height = min(1f / relative, 1f)
            relativeCrop = RectF((1 - width) / 2, (1 - height) / 2, (1 + width) / 2, (1 + height) / 2)
        }
    }

    /** Whether the transform tool is open. */
    var isInCropMode = false
        private set

    /** The transform tool opens (active) or closes; the preview fits the crop as it is now. */
    fun setCropMode(active: Boolean, animate: Boolean) {
        isInCropMode = active
        getStateModel(EditorShowState::class.java).refreshTransform(animate)
    }

    /** The whole image, in image pixels; the caller recycles it. */
    private fun obtainSourceRect(): PooledRect {
        val size = getStateModel(LoadState::class.java).getSourceSize()
        return PooledRect.obtain(0, 0, size.width, size.height)
    }

    /** The image as cropped, in image pixels; the caller recycles it. */
    fun obtainImageRect(): PooledRect = createRect()

    /** The image as cropped, mapped through the matrix; the caller recycles it. */
    fun obtainTransformedImageRect(matrix: Matrix): PooledRect =
        createRect().also { matrix.mapRect(it) }

    /** The crop in image pixels; the caller recycles it. */
    /** The crop rect on the result, as [obtainTransformedImageRect] gives it. */
    fun getCropRect(matrix: Matrix): PooledRect = obtainTransformedImageRect(matrix)

    fun createRect(): PooledRect = PooledRect.obtain().also { readRect(it) }

    /** Writes the crop in image pixels into the rect. */
    fun readRect(rect: RectF) {
        val image = obtainSourceRect()
        val crop = relativeCrop
        rect.set(
            crop.left * image.width(), crop.top * image.height(),
            crop.right * image.width(), crop.bottom * image.height()
        )
        image.recycle()
    }

    /** Writes the crop, mapped through the matrix, into the rect. */
    fun mapRect(rect: RectF, matrix: Matrix) {
        readRect(rect)
        matrix.mapRect(rect)
    }

    /**
     * The rotation, quarter turns and flip about the crop's centre, as a new matrix that the caller recycles.
     */
    fun createMatrix(): PooledMatrix {
        val crop = createRect()
        return PooledMatrix.obtain().also {
            if (isHorizontalFlipped) it.postScale(-1f, 1f, crop.centerX(), crop.centerY())
            it.postRotate(rotation + orientation, crop.centerX(), crop.centerY())
            crop.recycle()
        }
    }

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TransformSettings> {
            override fun createFromParcel(source: Parcel) = TransformSettings(source)
            override fun newArray(size: Int): Array<TransformSettings?> = arrayOfNulls(size)
        }
    }
}
