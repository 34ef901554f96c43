/*
 * Describes the sticker category entry that opens GiphyStickerFragment, with a fixed identifier
 * and a caller-given name and image. The class is open, but parceling, layout and selectability
 * are final, so a subclass cannot change what goes into the parcel or how the entry is drawn.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import fragments.BaseFragment
import giphy.GiphyStickerFragment
import ly.img.android.pesdk.backend.decoder.ImageSource

open class GiphyStickerCategoryItem : PanelItem {
    val fragmentClass: Class<out BaseFragment>

    constructor(name: String, source: ImageSource?) : super(
        "imgly_sticker_category_giphy",
        name,
        source
    ) {
        // The public constructor always stores GiphyStickerFragment. The Parcel constructor takes
        // whatever class was written.
        fragmentClass = GiphyStickerFragment::class.java
    }

    final override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // A Class object is Serializable, so it can travel in the parcel after the base fields and
        // be cast back on read.
        dest.writeSerializable(fragmentClass)
    }

    constructor(parcel: Parcel) : super(parcel) {
        fragmentClass = parcel.readSerializable() as Class<out BaseFragment>
    }

    final override fun getLayout(): Int = R.layout.imgly_list_item_sticker_category

    final override fun isSelectable(): Boolean = true

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiphyStickerCategoryItem> = object : Parcelable.Creator<GiphyStickerCategoryItem> {
            override fun createFromParcel(source: Parcel): GiphyStickerCategoryItem {
                return GiphyStickerCategoryItem(source)
            }

            override fun newArray(size: Int): Array<GiphyStickerCategoryItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
