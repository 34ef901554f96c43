/*
 * A sticker that holds several sticker variants. It shows the first sticker's source, with variant
 * type 1. getVariant picks an entry from the variant list by index, and variantCount reports the
 * list size instead of the image source's count. Parceling writes the StickerAsset fields first
 * and then the list.
 */
package app.asset

import android.os.Parcel
import android.os.Parcelable
import animation.DescriptionPosition

/**
 * A sticker that can switch between multiple variants of sticker.
 *
 */
class StickerGroupAsset : StickerAsset, Asset.VariantProvider {
    /**
     * Returns the variants of this sticker group.
     */
    private val variants: ArrayList<StickerAsset>

    /**
     * Creates a sticker group.
     *
     * @param stickers the sticker sources that this sticker group contains.
     */
    constructor(id: String, stickers: ArrayList<StickerAsset>) : super(
        id,
        stickers.first().stickerSource,
        1
    ) {
        // first() in the super call throws on an empty list, so at least one sticker is required.
        // The loop copies the entries into a list the group owns, so later changes to the caller's
        // list don't reach it.
        val size = stickers.size
        val arrayList = ArrayList<StickerAsset>(size)
        for (i in 0 until size) {
            arrayList.add(stickers[i])
        }
        variants = arrayList
    }

    override val variantCount: Int
        get() = variants.size

    constructor(source: Parcel) : super(source) {
        // Matches the writeList call in writeToParcel, which follows the StickerAsset fields.
        variants = source.readArrayList(StickerAsset::class.java.classLoader) as ArrayList<StickerAsset>
    }

    override fun getVariant(variantType: Int): StickerAsset {
        // variantType is a 0-based index here. With three variants only 0 to 2 are valid; anything
        // else throws IndexOutOfBoundsException.
        return variants[variantType]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        return stickerSource == (other as StickerGroupAsset).stickerSource
    }

    override fun hashCode(): Int {
        // Mixes the list hash with the position index of variantType, using 0 when variantType is
        // 0.
        return 31 * variants.hashCode() + if (variantType == 0) 0 else DescriptionPosition.toIndex(
            variantType
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(variants)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerGroupAsset> = object : Parcelable.Creator<StickerGroupAsset> {
            override fun createFromParcel(source: Parcel): StickerGroupAsset {
                return StickerGroupAsset(source)
            }

            override fun newArray(size: Int): Array<StickerGroupAsset?> {
                return arrayOfNulls(size)
            }
        }
    }
}
