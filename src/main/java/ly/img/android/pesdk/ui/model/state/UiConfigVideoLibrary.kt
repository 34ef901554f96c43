/*
 * Holds the video clip panel items offered by the video library, a list that starts empty, and
 * allows editing only when the VIDEO_LIBRARY feature is present.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.PanelItem
import editor.Feature
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/**
 * The nullable Parcel goes straight to ImglySettings; the secondary constructor passes null and
 * CREATOR passes a real Parcel.
 */
open class UiConfigVideoLibrary(parcel: Parcel?) :
    ImglySettings(parcel) {

    constructor() : this(null)

    /**
     * All the videos you can choose in the video library screen.
     */
    val videoClipListsValue: DataSourceIdItemList<PanelItem> by SettingsDelegate(
        DataSourceIdItemList<PanelItem>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /**
     * The result depends only on the licence's VIDEO_LIBRARY feature, not on the clip list.
     */
    final override fun allowsEditing(): Boolean = hasFeature(Feature.VIDEO_LIBRARY)

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    /**
     * Returns false for every instance, and because the override is final no subclass can change
     * it.
     */
    final override fun isPersistable(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigVideoLibrary> = object : Parcelable.Creator<UiConfigVideoLibrary> {
            // Rebuilds an instance by handing the Parcel to the primary constructor.
            override fun createFromParcel(source: Parcel): UiConfigVideoLibrary = UiConfigVideoLibrary(source)
            override fun newArray(size: Int): Array<UiConfigVideoLibrary?> = arrayOfNulls(size)
        }
    }
}
