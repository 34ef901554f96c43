/*
 * Describes an option item that carries a float range, shown with the standard option layout, and
 * keeps that range across parceling.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource

class FloatRangeItem : BaseOption {
    @JvmField
    val minValue: Float
    @JvmField
    val maxValue: Float

    /**
     * The fourth argument is not read. An item built here always has the range -1 to 1.
     */
    constructor(id: Int, titleRes: Int, source: ImageSource?, unused: Int) : super(
        id, titleRes, source
    ) {
        minValue = -1f
        maxValue = 1f
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
        // Min, then max, are written after the base fields, and the Parcel constructor reads them
        // back in the same order. Swapping either side would swap the bounds.
        parcel.writeFloat(minValue)
        parcel.writeFloat(maxValue)
    }

    constructor(parcel: Parcel) : super(parcel) {
        minValue = parcel.readFloat()
        maxValue = parcel.readFloat()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getLayout(): Int = R.layout.imgly_list_item_option

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FloatRangeItem> = object : Parcelable.Creator<FloatRangeItem> {
            override fun createFromParcel(source: Parcel): FloatRangeItem {
                return FloatRangeItem(source)
            }

            override fun newArray(i: Int): Array<FloatRangeItem?> {
                return arrayOfNulls(i)
            }
        }
    }
}
