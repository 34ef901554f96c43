/*
 * Describes an option item drawn with the quick option layout. It adds no fields, so parceling and
 * restoring go entirely through the base class.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource

class QuickOptionItem : BaseOption {
    constructor(id: Int, titleRes: Int, source: ImageSource?) : super(
        id, titleRes, source
    )

    /**
     * Restores only the base fields, matching the inherited writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel)

    override fun getLayout(): Int = R.layout.imgly_list_item_quick_option

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuickOptionItem> = object : Parcelable.Creator<QuickOptionItem> {
            override fun createFromParcel(source: Parcel): QuickOptionItem? {
                return QuickOptionItem(source)
            }

            override fun newArray(size: Int): Array<QuickOptionItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
