package app.asset

import android.os.Parcel
import android.os.Parcelable
import animation.DescriptionPosition
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * This could be a single sticker that you can add to the canvas.
 */
open class StickerAsset : Asset {
    val stickerSource: ImageSource
    val variantType: Int

    /**
     * Creates a sticker based on a given sticker source.
     *
     * @param stickerSource the given sticker source.
     * @see ImageSource.create
     */
    constructor(id: String?, stickerSource: ImageSource, variantType: Int) : super(id!!) {
        this.stickerSource = stickerSource
        this.variantType = variantType
    }

    /**
     * Loads a sticker from a drawable resource id.
     *
     * @param resId the given resource id
     */
    constructor(id: String, resId: Int, variantType: Int) : super(id) {
        stickerSource = ImageSource.create(resId)
        this.variantType = variantType
    }

    constructor(source: Parcel) : super(source) {
        stickerSource = source.readParcelable(ImageSource::class.java.classLoader)!!
        val ordinal = source.readInt()
        // -1 stands for variant 0. Any other value is read back through
        // DescriptionPosition.entries(4), which must undo the DescriptionPosition.toIndex mapping
        // used in writeToParcel.
        variantType = if (ordinal == -1) {
            0
        } else {
            DescriptionPosition.entries(4)[ordinal]
        }
    }

    final override val configType: Class<out Asset> get() = StickerAsset::class.java

    /**
     * Compares only stickerSource. The id and variantType are not part of equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        return stickerSource == (other as StickerAsset).stickerSource
    }

    override fun hashCode(): Int {
        // Only stickerSource contributes to the hash, in step with equals.
        return stickerSource.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(stickerSource, flags)
        // Must stay in step with the Parcel constructor, which turns -1 back into variant 0.
        dest.writeInt(if (variantType == 0) -1 else DescriptionPosition.toIndex(variantType))
    }

    open val variantCount: Int
        get() = stickerSource.variantCount

    companion object {
        var defaultVariant = 1

        @JvmField
        val CREATOR: Parcelable.Creator<StickerAsset> = object : Parcelable.Creator<StickerAsset> {
            override fun createFromParcel(source: Parcel): StickerAsset {
                return StickerAsset(source)
            }

            override fun newArray(size: Int): Array<StickerAsset?> {
                return arrayOfNulls(size)
            }
        }
    }
}
