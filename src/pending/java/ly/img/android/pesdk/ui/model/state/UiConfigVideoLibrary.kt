package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.a_2
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * The clip list defaults to an empty DataSourceIdItemList. Nothing is added here, so clips must be
 * supplied before the library has entries.
 */
open class UiConfigVideoLibrary(parcel: Parcel?) :
    ImglySettings(parcel) {

    constructor() : this(null)

    /**
     * All the videos you can choose in the video library screen.
     */
    val videoClipListsValue: DataSourceIdItemList<a_2> by ImglySettings.c_2(
        DataSourceIdItemList<a_2>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /**
     * The result depends only on l(z40.a_2.VIDEO_LIBRARY), not on the clip list.
     */
    final override fun B(): Boolean = l(z40.a_2.VIDEO_LIBRARY)

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    final override fun w(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigVideoLibrary> = object : Parcelable.Creator<UiConfigVideoLibrary> {
            override fun createFromParcel(source: Parcel): UiConfigVideoLibrary = UiConfigVideoLibrary(source)
            override fun newArray(size: Int): Array<UiConfigVideoLibrary?> = arrayOfNulls(size)
        }
    }
}
