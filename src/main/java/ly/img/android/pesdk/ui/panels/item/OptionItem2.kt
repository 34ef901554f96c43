/*
 * Base option item drawn with the fixed option layout, used directly and as the parent of
 * BrushColorItem. Its no-argument constructor makes the brush color entry with id 4.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource

open class OptionItem2 : BaseOption {
    final override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
    }

    /**
     * A BrushColorItem reports a non-static thumbnail, since its picture is tinted with its
     * current color. Every other item here reports a static one.
     */
    override fun hasStaticThumbnail(): Boolean {
        return this !is BrushColorItem
    }

    final override fun getLayout(): Int = R.layout.imgly_list_item_option

    constructor(id: Int, titleRes: Int, source: ImageSource?) : super(
        id, titleRes, source
    )

    constructor(parcel: Parcel) : super(parcel)

    /**
     * Define a item of the brush color panel
     */
    constructor() : super(4, R.string.pesdk_brush_button_color)

    /**
     * An item whose id is 6 is not selectable. Every other id is, unless a subclass overrides
     * this, as BrushColorItem does.
     */
    override fun isSelectable(): Boolean = id != 6

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionItem2> = object : Parcelable.Creator<OptionItem2> {
            override fun createFromParcel(source: Parcel): OptionItem2? {
                return OptionItem2(source)
            }

            override fun newArray(size: Int): Array<OptionItem2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
