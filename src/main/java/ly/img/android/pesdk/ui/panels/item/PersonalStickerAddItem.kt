package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The sticker list's "add a personal sticker" entry, first in the list when personal stickers are
 * on; the sticker tool opens the gallery when it is pressed. It cannot be selected.
 */
class PersonalStickerAddItem : PanelItem {

    constructor() :
        super(R.string.pesdk_sticker_button_add, "imgly_sticker_personal", ImageSource.create(R.drawable.imgly_icon_add))

    constructor(source: Parcel) : super(source)

    override fun describeContents(): Int = 0

    override fun getLayout(): Int = R.layout.imgly_list_item_sticker_category

    override fun isSelectable(): Boolean = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PersonalStickerAddItem> {
            override fun createFromParcel(source: Parcel): PersonalStickerAddItem = PersonalStickerAddItem(source)

            override fun newArray(size: Int): Array<PersonalStickerAddItem?> = arrayOfNulls(size)
        }
    }
}
