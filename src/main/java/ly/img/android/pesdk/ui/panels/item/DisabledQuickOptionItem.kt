/*
 * Quick option entry that starts out disabled; parceling, layout and binding all come from
 * QuickOptionItem3, so the enabled flag and the layout resource survive a Parcel round trip.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable

class DisabledQuickOptionItem : QuickOptionItem3 {

    constructor(titleRes: Int, iconRes: Int) : super(titleRes, iconRes) {
        // Set after super returns, so the entry is drawn disabled when onBind runs.
        enabled = false
    }

    constructor(parcel: Parcel) : super(parcel)

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<DisabledQuickOptionItem> = object : Parcelable.Creator<DisabledQuickOptionItem> {
            override fun createFromParcel(parcel: Parcel): DisabledQuickOptionItem {
                return DisabledQuickOptionItem(parcel)
            }

            override fun newArray(size: Int): Array<DisabledQuickOptionItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
