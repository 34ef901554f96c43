/*
 * Holds the frame tool's configuration as settings values: a frame list that can be swapped whole,
 * and a fixed option list whose three default items are built from string and drawable resources.
 * Instances come from the no-argument constructor or from a Parcel through CREATOR, and report
 * themselves as not persistable.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.panels.item.PlainOptionItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The frame tool's configuration: the frames it lists (empty until the configuration adds them)
 * and the options for a chosen frame (opacity 4, replace 5, width 3).
 */
open class UiConfigFrame(parcel: Parcel?) : ImglySettings(parcel) {

    constructor() : this(null)

    /** The frames to choose from; the configuration may replace the whole list. */
    var frameList: DataSourceIdItemList<FrameItem> by SettingsDelegate(
        DataSourceIdItemList<FrameItem>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /**
     * Declared val, unlike frameList, so the list object itself cannot be replaced through this
     * property; its items can still change.
     */
    val optionList: DataSourceArrayList<BaseOption> by SettingsDelegate(
        DataSourceArrayList<BaseOption>().apply {
            // Each item's first argument is its id, and the ids need not follow the list order:
            // here they run 4, 5, 3.
            add(PlainOptionItem(4, R.string.pesdk_frame_button_opacity, ImageSource.create(R.drawable.imgly_icon_tool_overlay)))
            add(PlainOptionItem(5, R.string.pesdk_frame_button_replace, ImageSource.create(R.drawable.imgly_icon_tool_sticker)))
            add(PlainOptionItem(3, R.string.pesdk_frame_button_width, ImageSource.create(R.drawable.imgly_icon_option_align_resize)))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    final override fun isPersistable(): Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigFrame> = object : Parcelable.Creator<UiConfigFrame> {
            // Android rebuilds the settings from a parcel through this @JvmField CREATOR, which
            // hands the parcel to the primary constructor.
            override fun createFromParcel(source: Parcel): UiConfigFrame = UiConfigFrame(source)
            override fun newArray(size: Int): Array<UiConfigFrame?> = arrayOfNulls(size)
        }
    }
}
