/*
 * Models a crop aspect as an asset that can be sent in a Parcel. isFreeCrop, aspectRatio and ratio
 * are all worked out from width and height, and CREATOR rebuilds an aspect through the parcel
 * constructor.
 */
package asset

import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset
import java.math.BigDecimal
import java.math.MathContext

/**
 * A crop aspect: width to height, or free when both are 0.
 */
class AspectAsset : Asset {
    val width: Int
    val height: Int

    constructor(id: String, width: Int, height: Int) : super(id) {
        this.width = width
        this.height = height
    }

    constructor(parcel: Parcel) : super(parcel) {
        width = parcel.readInt()
        height = parcel.readInt()
    }

    /**
     * A side of zero or below counts as free, which also keeps the divisions below from dividing
     * by zero; 16 by 9 gives an aspectRatio of about 1.778.
     */
    val isFreeCrop: Boolean
        get() = width <= 0 || height <= 0

    val aspectRatio: Double
        get() = if (isFreeCrop) 0.0 else width.toDouble() / height

    /** Width over height with ten digits; 0 for a free crop. */
    fun ratio(): BigDecimal =
        if (isFreeCrop) BigDecimal.ZERO else BigDecimal(width).divide(BigDecimal(height), MathContext(10))

    override val configType: Class<out Asset>
        get() = AspectAsset::class.java

    /**
     * The write order must match the parcel constructor: base data, then width, then height.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    companion object {
        @JvmField
        val FREE_CROP = AspectAsset("imgly_crop_free", 0, 0)

        @JvmField
        val CREATOR = object : Parcelable.Creator<AspectAsset> {
            override fun createFromParcel(source: Parcel) = AspectAsset(source)
            override fun newArray(size: Int): Array<AspectAsset?> = arrayOfNulls(size)
        }
    }
}
