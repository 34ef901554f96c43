/*
 * Extends a sticker entry with a DialogFragment class, which is written after the sticker fields
 * and read back in the same order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.DialogFragment

class DialogFragmentItem : StickerItem {

    val fragmentClass: Class<out DialogFragment>

    constructor(parcel: Parcel) : super(parcel) {
        // The cast relies on writeToParcel having stored a DialogFragment class there, and the
        // read must come after super so the parcel position matches.
        fragmentClass = parcel.readSerializable() as Class<out DialogFragment>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeSerializable(fragmentClass)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DialogFragmentItem> = object : Parcelable.Creator<DialogFragmentItem> {
            override fun createFromParcel(parcel: Parcel): DialogFragmentItem {
                return DialogFragmentItem(parcel)
            }

            override fun newArray(size: Int): Array<DialogFragmentItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
