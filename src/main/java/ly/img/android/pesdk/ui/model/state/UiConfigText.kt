package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import asset.ColorAsset
import com.misavia.learning.R
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import editor.EditorType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.FontPreviewItem
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem
import ly.img.android.pesdk.ui.panels.item.QuickOption
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.TextAlignOption
import ly.img.android.pesdk.ui.panels.item.TextColorOption
import ly.img.android.pesdk.ui.panels.item.TextOption
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The Model for UI Text adjustment, this class has all features from the model state
 * + all attributes that can be set for the text fragment. Also it hold the available variations for each
 * feature.
 */
open class UiConfigText : ImglySettings {

    // region UiSettings properties
    /**
     * Holds the list of Options in the text editing mode
     */
    val optionList: DataSourceArrayList<BaseOption> by SettingsDelegate(DataSourceArrayList<BaseOption>(0).apply {
        // The option with id 13 stays only in the VESDK editor, because resetProperties removes it
        // for every other editor type.
        add(TextOption(13))
        add(TextOption(2))
        add(TextColorOption(3))
        add(TextColorOption(4))
        add(TextAlignOption(Paint.Align.CENTER))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Show hold the Quick option list in edit mode.
     */
    val quickOptionsList: DataSourceArrayList<Any> by SettingsDelegate(DataSourceArrayList<Any>(0).apply {
        add(QuickOption(0))
        add(QuickOption(9))
        add(SpaceFillItem())
        add(QuickOptionItem3(8, R.string.pesdk_text_button_bringToFront, 0))
        add(SpaceFillItem())
        add(DisabledQuickOptionItem(11, R.drawable.imgly_icon_undo))
        add(DisabledQuickOptionItem(12, R.drawable.imgly_icon_redo))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    // endregion

    // region Text properties
    /**
     * Defines the Font list that the user can use.
     * Every change of this list rebuilds [fontPreviewList].
     */
    val fontList: DataSourceIdItemList<FontItem> by SettingsDelegate(DataSourceIdItemList<FontItem>().apply {
        addListChangeHandler(object : DataSourceArrayList.Callback {
            override fun onItemRangeAdded(start: Int, count: Int, data: MutableList<*>) {
                // The preview list is cleared and rebuilt from the whole data list rather than
                // patched at the given index, so previews always match fontList order.
                fontPreviewList.clear()
                fontPreviewList.copyTextItems(data)
            }

            override fun onListChanged(data: MutableList<*>) {
                fontPreviewList.clear()
                fontPreviewList.copyTextItems(data)
            }

            override fun onItemAdded(index: Int, data: MutableList<*>) {
                fontPreviewList.clear()
                fontPreviewList.copyTextItems(data)
            }

            override fun onItemChanged(index: Int, data: MutableList<*>) {
                fontPreviewList.clear()
                fontPreviewList.copyTextItems(data)
            }

            // Nothing happens before removal; the rebuild waits for onItemRemoved, when data no
            // longer holds the removed item.
            override fun onBeforeItemRemoved(index: Int, data: MutableList<*>) {}
            override fun onBeforeItemRangeRemoved(start: Int, count: Int, data: MutableList<*>) {}
            override fun onItemRemoved(index: Int, data: MutableList<*>) {
                fontPreviewList.clear()
                fontPreviewList.copyTextItems(data)
            }

            override fun onItemRangeRemoved(start: Int, count: Int, data: MutableList<*>) {
                fontPreviewList.clear()
                fontPreviewList.copyTextItems(data)
            }
        })
    }, DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Defines the Font preview list.
     * It is built from the font items of [fontList].
     */
    val fontPreviewList: DataSourceIdItemList<FontPreviewItem> by SettingsDelegate(DataSourceIdItemList<FontPreviewItem>(), DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Defines the colors that can be chosen for the text.
     */
    val textColorList: DataSourceArrayList<BaseColorItem> by SettingsDelegate(DataSourceArrayList<BaseColorItem>(0).apply {
        // The pipette comes first but is skipped when the default is chosen, so the default text
        // color here is white.
        add(PipetteColorItem())
        add(BaseColorItem(R.string.pesdk_common_title_whiteColor, ColorAsset(Color.WHITE)))
        // The hex literal is a Long above Int.MAX_VALUE, and toInt keeps its low 32 bits as an
        // ARGB int: 0xff7D7D7D is 4286414205, which becomes -8553091 with alpha 0xff.
        add(BaseColorItem(R.string.pesdk_common_title_grayColor, ColorAsset(0xff7D7D7D.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_blackColor, ColorAsset(Color.BLACK)))
        add(BaseColorItem(R.string.pesdk_common_title_lightBlueColor, ColorAsset(0xff66CCFF.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_blueColor, ColorAsset(0xff6686FF.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_purpleColor, ColorAsset(0xff8666FF.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_orchidColor, ColorAsset(0xffBD67E3.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_pinkColor, ColorAsset(0xffFF65CB.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_redColor, ColorAsset(0xffE75050.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_orangeColor, ColorAsset(0xFFF28855.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_goldColor, ColorAsset(0xffFECC66.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_yellowColor, ColorAsset(0xffFFF763.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_oliveColor, ColorAsset(0xffCBFF65.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_greenColor, ColorAsset(0xff9CEF96.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_aquamarinColor, ColorAsset(0xff54FFEA.toInt())))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Defines the colors that can be chosen for the text background.
     */
    val textBackgroundColorList: DataSourceArrayList<BaseColorItem> by SettingsDelegate(DataSourceArrayList<BaseColorItem>(0).apply {
        add(PipetteColorItem())
        // A transparent entry exists only in the background list, and it is the background default
        // unless one is set.
        add(BaseColorItem(R.string.pesdk_common_title_transparentColor, ColorAsset(Color.TRANSPARENT)))
        add(BaseColorItem(R.string.pesdk_common_title_whiteColor, ColorAsset(Color.WHITE)))
        add(BaseColorItem(R.string.pesdk_common_title_grayColor, ColorAsset(0xff7D7D7D.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_blackColor, ColorAsset(Color.BLACK)))
        add(BaseColorItem(R.string.pesdk_common_title_lightBlueColor, ColorAsset(0xff66CCFF.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_blueColor, ColorAsset(0xff6686FF.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_purpleColor, ColorAsset(0xff8666FF.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_orchidColor, ColorAsset(0xffBD67E3.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_pinkColor, ColorAsset(0xffFF65CB.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_redColor, ColorAsset(0xffE75050.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_orangeColor, ColorAsset(0xFFF28855.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_goldColor, ColorAsset(0xffFECC66.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_yellowColor, ColorAsset(0xffFFF763.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_oliveColor, ColorAsset(0xffCBFF65.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_greenColor, ColorAsset(0xff9CEF96.toInt())))
        add(BaseColorItem(R.string.pesdk_common_title_aquamarinColor, ColorAsset(0xff54FFEA.toInt())))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    //endregion

    // region Text delegates
    /**
     * The stored default ARGB text color, null until it is set or taken from [textColorList].
     */
    private var defaultTextColorRaw: Int? by SettingsDelegate<Int?>(null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * The stored default ARGB text background color, null until it is set or taken from [textBackgroundColorList].
     */
    private var defaultTextBackgroundColor: Int? by SettingsDelegate<Int?>(null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * The id of the default font.
     */
    private val defaultFontIdValue: String? by SettingsDelegate<String?>(null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * The default text alignment.
     */
    val defaultTextAlignmentValue: Paint.Align by SettingsDelegate(Paint.Align.CENTER, Paint.Align::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    // endregion

    final override fun hasDirtyProperties(): Boolean = false

    final override fun resetProperties() {
        super.resetProperties()
        // super.resetProperties() runs first, so the id-13 option it restores can be removed again
        // for non-VESDK editors.
        if (editorType != EditorType.VESDK) {
            optionList.removeAll { it.id == 13 }
        }
    }

    /**
     * The default text color. If none is stored, the first item of [textColorList] that is not a
     * [PipetteColorItem] (or the last item, if there is no such one) is used and stored.
     *
     * @throws RuntimeException if no default is stored and [textColorList] is empty.
     */
    val defaultTextColor: Int
        get() = defaultTextColorRaw ?: if ((textColorList.size ?: 0) > 0) {
            // If every item is a PipetteColorItem, the loop ends on the last one, so that item's
            // color becomes the default.
            var item: BaseColorItem? = null
            for (candidate in textColorList) {
                item = candidate
                if (candidate !is PipetteColorItem) break
            }
            // item is never null here, because the size check above guarantees the loop ran at
            // least once.
            val firstColor = item!!.color.colorValue
            // The chosen color is stored, so later edits to textColorList do not change a default
            // that was already read.
            defaultTextColorRaw = firstColor
            firstColor
        } else throw RuntimeException("The UiConfigText.textColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextColor(int color)")

    /**
     * The default text background color. If none is stored, the first item of [textBackgroundColorList]
     * that is not a [PipetteColorItem] (or the last item, if there is no such one) is used and stored.
     *
     * @throws RuntimeException if no default is stored and [textBackgroundColorList] is empty.
     */
    fun getDefaultTextBackgroundColor(): Int =
        defaultTextBackgroundColor ?: if ((textBackgroundColorList.size ?: 0) > 0) {
            // Same rule as defaultTextColor: the first non-pipette item wins, and the last item is
            // used if all items are pipettes.
            var item: BaseColorItem? = null
            for (candidate in textBackgroundColorList) {
                item = candidate
                if (candidate !is PipetteColorItem) break
            }
            val firstColor = item!!.color.colorValue
            // Stored on first read; with the shipped list the value is Color.TRANSPARENT, the
            // first non-pipette entry.
            defaultTextBackgroundColor = firstColor
            firstColor
        } else throw RuntimeException("The UiConfigText.textBackgroundColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextBackgroundColor(int color)")

    /**
     * Replaces the content of [fontList] with the given fonts.
     */
    fun setFontList(list: DataSourceIdItemList<FontItem>) {
        fontList.setItems(list)
    }

    final override fun clone(): Any {
        return super.clone()
    }

    /**
     * Both constructors lead to super(parcel); the no-argument form passes null.
     */
    constructor() : this(null)
    constructor(parcel: Parcel?) : super(parcel)

    companion object {
        // @JvmField exposes CREATOR as a plain static field, which is where Android looks up a
        // Parcelable creator.
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiConfigText> {
            override fun createFromParcel(source: Parcel): UiConfigText = UiConfigText(source)
            // The array starts with every slot null, as Parcelable.Creator.newArray expects.
            override fun newArray(size: Int): Array<UiConfigText?> = arrayOfNulls(size)
        }
    }

    /**
     * Only FontItem entries are copied, so other item types in the list get no preview. Duplicates
     * are copied as they are.
     */
    private fun MutableList<FontPreviewItem>.copyTextItems(all: MutableList<*>) {
        all.forEach {
            if (it is FontItem) {
                add(FontPreviewItem(it.id, it.name))
            }
        }
    }

}
