/*
 * A spacer placed between rows whose width is a fraction of the value held in size2, rather than a
 * density-scaled size.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder

class SpaceFillItem : SpacerItem {
    var numerator = 1
    var denominator = 1
    var size2 = 0

    /**
     * Starts with base size -1, which the spacePixels override here does not use.
     */
    constructor() : super(-1)

    /**
     * Uses integer math: size2 300 with numerator 1 and denominator 3 gives 100. Any remainder is
     * dropped, and a denominator of 0 throws ArithmeticException.
     */
    override val spacePixels: Int
        get() = size2 * numerator / denominator

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + numerator
        result = 31 * result + denominator
        result = 31 * result + size2
        return result
    }

    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun getLayout(): Int = R.layout.imgly_list_item_space

    override fun getViewHolderClass(): Class<out ItemAdapter.ItemViewHolder<*, *>> = SpaceFillViewHolder::class.java

    /**
     * Only base fields come back from a parcel. numerator, denominator and size2 are not written,
     * so a restored item has 1, 1 and 0.
     */
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SpaceFillItem> = object : Parcelable.Creator<SpaceFillItem> {
            override fun createFromParcel(source: Parcel): SpaceFillItem? {
                return SpaceFillItem(source)
            }

            override fun newArray(size: Int): Array<SpaceFillItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
