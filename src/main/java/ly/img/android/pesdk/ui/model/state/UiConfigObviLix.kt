/*
 * Defines the default, parcelable settings for the text design tool: four list properties and two
 * nullable defaults, each backed by a SettingsDelegate that takes an initial value and its class.
 * Each list is filled once, in the order its add calls run. Later, onAttach edits optionList in
 * place, removing the entry with id 8 unless the editor type is VESDK. CREATOR rebuilds instances
 * by passing a Parcel to the primary constructor, while the no-argument constructor passes null.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import asset.ColorAsset
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.ui.panels.item.InvertObviLixItem
import ly.img.android.pesdk.ui.panels.item.ObviLixColorItem
import ly.img.android.pesdk.ui.panels.item.ObviLixItem
import ly.img.android.pesdk.ui.panels.item.OptionItem2
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem2
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The nullable Parcel goes unchanged to ImglySettings; CREATOR supplies a real one and the
 * secondary constructor supplies null.
 */
open class UiConfigObviLix(parcel: Parcel?) :
    ImglySettings(parcel) {

    /**
     * A null Parcel makes every property start from the default given to its SettingsDelegate.
     */
    constructor() : this(null)

    /** Quick options of a selected text design */
    val quickOptionList: DataSourceArrayList<Any> by SettingsDelegate(
        DataSourceArrayList<Any>(0).apply {
            // Entries keep the order of these add calls, so moving a line moves that item's
            // position in quickOptionList, which holds eight items in all.
            add(QuickOptionItem2(5))
            add(QuickOptionItem2(2))

            // The two SpaceFillItem entries sit at zero-based positions 2 and 5, separating the
            // three groups of options.
            add(SpaceFillItem())

            add(InvertObviLixItem())
            // QuickOptionItem3 is built from a number, the bring-to-front title resource and a
            // trailing 0, unlike the single-number QuickOptionItem2 entries above.
            add(QuickOptionItem3(1, R.string.pesdk_obviLix_button_bringToFront, 0))

            add(SpaceFillItem())
            // Undo and redo are added as DisabledQuickOptionItem with an icon resource but no
            // title, numbered 3 and 4, and they are the last two of the eight items.
            add(DisabledQuickOptionItem(3, R.drawable.imgly_icon_undo))
            add(DisabledQuickOptionItem(4, R.drawable.imgly_icon_redo))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The text designs you can choose */
    val obviLixList: DataSourceIdItemList<ObviLixItem> by SettingsDelegate(
        DataSourceIdItemList<ObviLixItem>().apply {
            // Sixteen items follow, each built from a title string resource, a string key and an
            // icon ImageSource; every key and icon resource in this list differs from all the
            // others.
            add(ObviLixItem(R.string.pesdk_obviLix_asset_blocks, "imgly_text_design_blocks",
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_rotated, "imgly_text_design_rotated",
                ImageSource.create(R.drawable.imgly_icon_text_design_rotated)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_blocksLight, "imgly_text_design_blocks_light",
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_equalWidth, "imgly_text_design_equal_width",
                ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_masked, "imgly_text_design_masked",
                ImageSource.create(R.drawable.imgly_icon_text_design_masked)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_celebrate, "imgly_text_design_celebrate",
                ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_sunshine, "imgly_text_design_sunshine",
                ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_maskedBadge, "imgly_text_design_masked_badge",
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_blocksCondensed, "imgly_text_design_blocks_condensed",
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_celebrateSimple, "imgly_text_design_celebrate_simple",
                ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_equalWidthFat, "imgly_text_design_equal_width_fat",
                ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_watercolor, "imgly_text_design_watercolor",
                ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_particles, "imgly_text_design_particles",
                ImageSource.create(R.drawable.imgly_icon_text_design_particles)))
            add(ObviLixItem(R.string.pesdk_obviLix_asset_maskedSpeechBubble, "imgly_text_design_masked_speech_bubble",
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)))
            // Only this entry wraps its key onto its own line because of its length; it has the
            // same three-part shape as the other items.
            add(ObviLixItem(R.string.pesdk_obviLix_asset_maskedSpeechBubbleComic,
                "imgly_text_design_masked_speech_bubble_comic",
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)))
            // The multiline design is the sixteenth and last item, so it sits at the end of
            // obviLixList.
            add(ObviLixItem(R.string.pesdk_obviLix_asset_multiline, "imgly_text_design_multiline",
                ImageSource.create(R.drawable.imgly_icon_text_design_multiline)))
        },
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** Options of a selected text design */
    val optionList: DataSourceArrayList<BaseOption> by SettingsDelegate(
        DataSourceArrayList<BaseOption>(0).apply {
            // Unless the editor is the VESDK, onAttach removes this entry, and the list then starts with ObviLixColorItem(-1).
            add(OptionItem2(8, R.string.pesdk_obviLix_button_duration,
                ImageSource.create(R.drawable.imgly_icon_option_sprite_duration)))
            // ObviLixColorItem is built from a single number, while the OptionItem2 entries take
            // an id, a title resource and an icon.
            add(ObviLixColorItem(-1))
            // The layout option has id 7, so the id == 8 filter in onAttach leaves it in place for
            // every editor type; for a non-VESDK editor the list becomes the color item followed
            // by this one.
            add(OptionItem2(7, R.string.pesdk_obviLix_button_layout,
                ImageSource.create(R.drawable.imgly_icon_option_text_design_layout)))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The preset color list */
    val colorListValue: DataSourceArrayList<BaseColorItem> by SettingsDelegate(
        DataSourceArrayList<BaseColorItem>(0).apply {

            // Fifteen preset colors follow, each pairing a title string resource with a ColorAsset
            // built from one Int, and the list keeps this order.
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
        arrayOf(),
        null, null, null, null, null
    )

    /** Default text color, unset by default */
    var defaultTextColorValue: Int? by SettingsDelegate(
        null,
        Int::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** Default text layout id, unset by default */
    var defaultLayoutIdValue: String? by SettingsDelegate(
        null,
        String::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigObviLix> = object : Parcelable.Creator<UiConfigObviLix> {
            // Hands the Parcel to the primary constructor, which passes it on to ImglySettings.
            override fun createFromParcel(source: Parcel): UiConfigObviLix = UiConfigObviLix(source)
            // Returns an array of the requested size in which every slot is null.
            override fun newArray(size: Int): Array<UiConfigObviLix?> = arrayOfNulls(size)
        }
    }

    /**
     * super.onAttach runs first, and the option list is trimmed only after it returns.
     */
    final override fun onAttach(stateHandler: StateHandler) {
        super.onAttach(stateHandler)
        // removeAll with a predicate drops every matching entry and does nothing when none
        // matches, so a second onAttach call leaves the already trimmed list unchanged.
        if (editorType != EditorType.VESDK) {
            // The duration option (id 8) is only kept for VESDK
            optionList.removeAll { it.id == 8 }
        }
    }

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    /**
     * Returns false for every instance, and because the override is final no subclass can change
     * it.
     */
    final override fun isPersistable(): Boolean = false
}
