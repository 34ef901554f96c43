/*
 * Holds the focus tool's mode items as one settings value that can be built empty or read back
 * from a Parcel, and reports itself as not persistable.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.FocusModeItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The focus tool's configuration: the focus modes it offers, in their order. All five (none,
 * radial, mirrored, linear, gaussian) until the configuration replaces them.
 */
open class UiConfigFocus(parcel: Parcel?) : ImglySettings(parcel) {

    /**
     * Starts without a parcel; the CREATOR below takes the parcel path instead.
     */
    constructor() : this(null)

    /**
     * The default list is built per instance: the range 0..4 is inclusive, so it adds five items,
     * indices 0 to 4 in ascending order.
     */
    val optionList: DataSourceArrayList<FocusModeItem> by SettingsDelegate(
        DataSourceArrayList<FocusModeItem>().apply { (0..4).forEach { add(FocusModeItem(it)) } },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    final override fun isPersistable(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigFocus> = object : Parcelable.Creator<UiConfigFocus> {
            override fun createFromParcel(source: Parcel): UiConfigFocus = UiConfigFocus(source)
            override fun newArray(size: Int): Array<UiConfigFocus?> = arrayOfNulls(size)
        }
    }
}
