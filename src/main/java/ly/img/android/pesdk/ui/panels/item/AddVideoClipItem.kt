/*
 * Defines a fixed list entry that is never selectable. It carries the add-clip label, an
 * identifier string and an add icon, and it travels through a Parcel using only the base PanelItem
 * fields.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource

class AddVideoClipItem : PanelItem {

    /**
     * Every instance built here gets the same identifier, so equals treats all of them as one
     * entry.
     */
    constructor() :
        super(R.string.vesdk_video_library_button_add, "imgly_add_video_clip", ImageSource.create(R.drawable.imgly_icon_option_add))

    constructor(source: Parcel) : super(source)

    /**
     * Nothing is written beyond the base fields, which the Parcel constructor reads back through
     * super.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return (other is AddVideoClipItem && this.identifier == other.identifier)
    }

    override fun getLayout(): Int = R.layout.imgly_list_item_video_clip_category_icon

    override fun isSelectable(): Boolean = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AddVideoClipItem> {
            override fun createFromParcel(source: Parcel): AddVideoClipItem {
                return AddVideoClipItem(source)
            }

            override fun newArray(size: Int): Array<AddVideoClipItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
