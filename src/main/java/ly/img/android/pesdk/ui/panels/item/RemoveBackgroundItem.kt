/*
 * Represents the remove-background option, id 15, with its own icon and the activatable option
 * layout. It mirrors an activated flag onto its view and through a parcel.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource

class RemoveBackgroundItem : QuickOptionItem3 {
    var activated = false

    constructor() : super(
        15,
        R.string.pesdk_sticker_button_remove_bg, ImageSource.create(R.drawable.imgly_icon_option_bgremoval),
        true,
        R.layout.imgly_list_item_activatable_option
    )

    /**
     * Applied after the base binding on each bind, so the view shows this item's current flag
     * whatever state it had before.
     */
    override fun onBind(item: View) {
        super.onBind(item)
        item.isActivated = activated
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Stored as 1 or 0 after the base fields. The Parcel constructor treats only 1 as
        // activated.
        dest.writeInt(if (activated) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoveBackgroundItem> = object :
            Parcelable.Creator<RemoveBackgroundItem> {
            override fun createFromParcel(source: Parcel): RemoveBackgroundItem {
                return RemoveBackgroundItem(source)
            }

            override fun newArray(size: Int): Array<RemoveBackgroundItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : super(parcel) {
        activated = parcel.readInt() == 1
    }
}
