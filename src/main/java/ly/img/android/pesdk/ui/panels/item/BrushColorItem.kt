package ly.img.android.pesdk.ui.panels.item

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.utils.TwoStateIcon

/**
 * This Item extend [OptionItem2] and state additional a variable [color] that hold the current selected color for this [OptionItem2]
 */
class BrushColorItem : OptionItem2 {
    val colorFillSource = TwoStateIcon(
        ImageSource.create(R.drawable.imgly_icon_option_selected_brush_color_bg),
        ImageSource.create(R.drawable.imgly_icon_option_selected_brush_color_fill)
    )

    /**
     * The selected color for the [OptionItem2]
     */
    var color: Int

    override fun isSelectable(): Boolean = false

    override fun getThumbnailBitmap(sampleSize: Int): Bitmap? {
        // sampleSize is ignored. The two-layer icon is tinted with the current color on every
        // call, so the thumbnail follows changes to color.
        return colorFillSource.getColoredBitmap(color)
    }

    override fun getThumbnailBitmap(): Bitmap? = getThumbnailBitmap(1)

    /**
     * constructor for setup this [OptionItem2] with given parameters
     *
     * @param color a selected color for this [OptionItem2]
     */
    constructor(color: Int) {
        this.color = color
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Written after the superclass data and read back in the same order.
        dest.writeInt(color)
    }

    constructor(parcel: Parcel) : super(parcel) {
        color = parcel.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BrushColorItem> = object : Parcelable.Creator<BrushColorItem> {
            override fun createFromParcel(source: Parcel): BrushColorItem {
                return BrushColorItem(source)
            }

            override fun newArray(size: Int): Array<BrushColorItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
