/*
 * Holds the sprite duration panel's quick option list as a settings value: a `DataSourceArrayList`
 * filled once with an empty group, a play/pause item, and disabled undo and redo items, with
 * spacers added between groups. `SpriteDurationToolPanel` reads this list when it attaches, and
 * the item ids are its `OPTION_*` constants. The settings can be rebuilt from a `Parcel` through
 * `CREATOR`.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.model.state

import android.os.Parcel
import android.os.Parcelable

import com.misavia.learning.R

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel

open class UiConfigSpriteDuration @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * The list starts with capacity 0 and is filled inside `also`, before the delegate receives
     * it. The ids given here must match the constants that the panel's click handler and
     * `onMenuChanged` switch on.
     */
    val quickOptionListTrimView by SettingsDelegate(
        DataSourceArrayList<BaseOption>(0).also {
            // Groups of quick options, separated by spacers
            SpacerItem.ItemListBuilder.fillWithSpacers(
                @Suppress("UNCHECKED_CAST") (it as DataSourceArrayList<Any>)
                , listOf(
                    emptyList()
                    , listOf(
                        QuickOptionItem3(
                            SpriteDurationToolPanel.OPTION_PLAY_PAUSE
                            , R.string.pesdk_editor_title_name
                            , ImageSource.create(R.drawable.imgly_icon_play_pause_option)
                        )
                    )
                    , listOf(
                        DisabledQuickOptionItem(SpriteDurationToolPanel.OPTION_UNDO, R.drawable.imgly_icon_undo)
                        , DisabledQuickOptionItem(SpriteDurationToolPanel.OPTION_REDO, R.drawable.imgly_icon_redo)
                    )
                )
            )
        }
        , DataSourceArrayList::class.java
        , RevertStrategy.PRIMITIVE
        , true
        , arrayOf()
        , null
        , null
        , null
        , null
        , null
    )

    /**
     * Delegates to `ImglySettings.clone`. It is final, so subclasses cannot change how copies are
     * made.
     */
    @Throws(CloneNotSupportedException::class)
    final override fun clone(): Any {
        return super.clone()
    }

    final override fun isPersistable() = false

    /**
     * Lets Android rebuild the settings through the `Parcel` constructor. `newArray` returns an
     * array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<UiConfigSpriteDuration> {
        override fun createFromParcel(source: Parcel) = UiConfigSpriteDuration(source)

        override fun newArray(size: Int) = arrayOfNulls<UiConfigSpriteDuration?>(size)
    }
}
