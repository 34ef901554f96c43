/*
 * Holds the sticker tool's UI settings as four list properties: the sticker lists, the main
 * options, the quick options and the colors. Each list is backed by a SettingsDelegate that gets a
 * default list, the list's class, RevertStrategy.PRIMITIVE, a true flag and an empty string array.
 * Three of the lists are filled with defaults when the object is built. On attach to a
 * StateHandler, the base attach runs first and then the option list is trimmed by editor type.
 * Instances come from the no-arg constructor, from a Parcel through CREATOR, or from clone.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import com.misavia.learning.R

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

import java.util.ArrayList

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.RemoveBackgroundItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.StickerColorItem
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.DataSourceArrayList
import asset.ColorAsset
import editor.EditorType

/**
 * Configuration of the sticker component.
 * It includes the sticker lists, the option lists and the sticker colors.
 */
open class UiConfigSticker : ImglySettings {
    /**
     * Starts as an empty list. The code here fills it only through setStickerListsValue, which
     * hands the new items to setItems.
     */
    val stickerListsValue: DataSourceIdItemList<PanelItem> by SettingsDelegate(
        DataSourceIdItemList<PanelItem>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Holds nine entries by default: six numeric OptionItems, one RemoveBackgroundItem and two
     * StickerColorItems. The property is a val, so its list stays the same object, but onAttach
     * may shrink that list in place.
     */
    val optionList: DataSourceArrayList<BaseOption> by SettingsDelegate(
        DataSourceArrayList<BaseOption>(0).apply {
            // Entries keep the order they are added in. Outside the VESDK, onAttach later drops any
            // entry whose id is 16.
            add(OptionItem(16))
            add(OptionItem(14))
            add(OptionItem(13))
            add(RemoveBackgroundItem())
            add(StickerColorItem(2))
            add(StickerColorItem(1))
            add(OptionItem(12))
            add(OptionItem(10))
            add(OptionItem(11))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )


    /**
     * Holds eight entries: ids 0 and 7, then 3 and 6, then 9 and 8. The two SpaceFillItem entries
     * split them into three groups of two. Each QuickOptionItem and QuickOptionItem3 takes an id,
     * a string resource and an icon that ImageSource.create builds from a drawable resource. The
     * DisabledQuickOptionItem entries take only an id and a drawable.
     */
    val quickOptionList: DataSourceArrayList<BaseOption> by SettingsDelegate(
        DataSourceArrayList<BaseOption>(0).apply {
            add(QuickOptionItem(0, R.string.pesdk_sticker_button_add, ImageSource.create(R.drawable.imgly_icon_add)))
            add(QuickOptionItem(7, R.string.pesdk_sticker_button_delete, ImageSource.create(R.drawable.imgly_icon_delete)))
            add(SpaceFillItem())
            add(QuickOptionItem(3, R.string.pesdk_sticker_button_flipH, ImageSource.create(R.drawable.imgly_icon_horizontal_flip)))
            add(QuickOptionItem3(6, R.string.pesdk_sticker_button_bringToFront, ImageSource.create(R.drawable.imgly_icon_to_front)))
            add(SpaceFillItem())
            add(DisabledQuickOptionItem(9, R.drawable.imgly_icon_undo))
            add(DisabledQuickOptionItem(8, R.drawable.imgly_icon_redo))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Holds seventeen entries: the pipette first, then sixteen titled colors in the order listed.
     */
    val stickerColorList: DataSourceArrayList<BaseColorItem> by SettingsDelegate(
        DataSourceArrayList<BaseColorItem>(0).apply {
            // The pipette entry comes first and takes no color. Each other entry pairs a title string with a
            // ColorAsset built from a packed Int.
            add(PipetteColorItem())
            add(BaseColorItem(R.string.pesdk_common_title_transparentColor, ColorAsset(0)))
            add(BaseColorItem(R.string.pesdk_common_title_whiteColor, ColorAsset(-1)))
            add(BaseColorItem(R.string.pesdk_common_title_grayColor, ColorAsset(-8553091)))
            add(BaseColorItem(R.string.pesdk_common_title_blackColor, ColorAsset(-16777216)))
            add(BaseColorItem(R.string.pesdk_common_title_lightBlueColor, ColorAsset(-10040065)))
            add(BaseColorItem(R.string.pesdk_common_title_blueColor, ColorAsset(-10057985)))
            add(BaseColorItem(R.string.pesdk_common_title_purpleColor, ColorAsset(-7969025)))
            add(BaseColorItem(R.string.pesdk_common_title_orchidColor, ColorAsset(-4364317)))
            add(BaseColorItem(R.string.pesdk_common_title_pinkColor, ColorAsset(-39477)))
            add(BaseColorItem(R.string.pesdk_common_title_redColor, ColorAsset(-1617840)))
            add(BaseColorItem(R.string.pesdk_common_title_orangeColor, ColorAsset(-882603)))
            add(BaseColorItem(R.string.pesdk_common_title_goldColor, ColorAsset(-78746)))
            add(BaseColorItem(R.string.pesdk_common_title_yellowColor, ColorAsset(-2205)))
            add(BaseColorItem(R.string.pesdk_common_title_oliveColor, ColorAsset(-3408027)))
            add(BaseColorItem(R.string.pesdk_common_title_greenColor, ColorAsset(-6492266)))
            add(BaseColorItem(R.string.pesdk_common_title_aquamarinColor, ColorAsset(-11206678)))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * @suppress
     */
    constructor() : this(null)

    /**
     * @suppress
     */
    constructor(parcel: Parcel?) : super(parcel)

    /**
     * Declared final, so subclasses keep this trimming step. editorType is read only after the
     * base attach has run.
     */
    final override fun onAttach(stateHandler: StateHandler) {
        super.onAttach(stateHandler)

        // Outside the VESDK the option with id 16 is removed.
        if (editorType != EditorType.VESDK) {
            // Every entry whose id is 16 is removed, not only the first one; calling onAttach again
            // removes nothing more.
            optionList.removeAll { it.id == 16 }
        }
    }

    /**
     * Passes [list] on to the sticker list.
     *
     * @param list The stickers to pass on.
     */
    fun setStickerListsValue(list: ArrayList<PanelItem>) {
        // The stored property is a val, so new stickers reach it only through this call on the
        // existing list object.
        stickerListsValue.setItems(list)
    }

    /**
     * Only calls the superclass clone and adds no copying of its own. Declaring it public and
     * final keeps that behaviour for every subclass.
     */
    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any {
        return super.clone()
    }


    companion object {
        /**
         * Creates instances from a [Parcel].
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigSticker> =
            object : Parcelable.Creator<UiConfigSticker> {
                // Goes through the Parcel constructor, which passes the parcel straight to the
                // ImglySettings constructor.
                override fun createFromParcel(parcel: Parcel): UiConfigSticker {
                    return UiConfigSticker(parcel)
                }

                override fun newArray(size: Int): Array<UiConfigSticker?> {
                    // Returns an array of the requested length with every slot null. For example,
                    // a size of 3 gives [null, null, null].
                    return arrayOfNulls(size)
                }
            }
    }
}
