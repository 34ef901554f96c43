package ly.img.android.pesdk.ui.panels.item

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.utils.TwoStateIcon

/**
 * This Item extend [ly.img.android.pesdk.ui.panels.item.BaseOption] and state additional a variable [color] that hold the current selected color for this [ly.img.android.pesdk.ui.panels.item.BaseOption]
 */
class ObviLixColorItem : BaseOption {
    /**
     * The selected color for the [ly.img.android.pesdk.ui.panels.item.BaseOption]
     */
    var color: Int

    /**
     * Background and fill layers; only the fill is tinted with color.
     */
    val colorFillSource = TwoStateIcon(
        ImageSource.create(R.drawable.imgly_icon_option_selected_text_design_color_bg),
        ImageSource.create(R.drawable.imgly_icon_option_selected_text_design_color_fill)
    )

    override fun getThumbnailBitmap(sampleSize: Int): Bitmap? {
        // sampleSize is ignored. The fill layer is tinted with color on every call, so the
        // thumbnail tracks the current color.
        return colorFillSource.getColoredBitmap(color)
    }

    override fun getThumbnailBitmap(): Bitmap? = getThumbnailBitmap(1)

    override fun hasStaticThumbnail(): Boolean {
        // False because the thumbnail depends on color, which is mutable.
        return false
    }

    /**
     * constructor for setup this [ly.img.android.pesdk.ui.panels.item.BaseOption] with given parameters
     *
     * @param color a selected color for this [ly.img.android.pesdk.ui.panels.item.BaseOption]
     */
    constructor(color: Int) : super(
        6,
        R.string.pesdk_obviLix_button_color
    ) {
        this.color = color
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Written after the superclass fields. The parcel constructor reads it back in the same
        // order.
        dest.writeInt(color)
    }

    constructor(parcel: Parcel) : super(parcel) {
        color = parcel.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ObviLixColorItem> = object : Parcelable.Creator<ObviLixColorItem> {
            override fun createFromParcel(source: Parcel): ObviLixColorItem {
                return ObviLixColorItem(source)
            }

            override fun newArray(size: Int): Array<ObviLixColorItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
