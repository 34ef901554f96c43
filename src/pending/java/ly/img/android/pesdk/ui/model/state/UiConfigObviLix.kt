package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.a0_2
import ly.img.android.pesdk.ui.panels.item.e0_2
import ly.img.android.pesdk.ui.panels.item.j0_2
import ly.img.android.pesdk.ui.panels.item.j_2
import ly.img.android.pesdk.ui.panels.item.k0_2
import ly.img.android.pesdk.ui.panels.item.l0_2
import ly.img.android.pesdk.ui.panels.item.m0_2
import ly.img.android.pesdk.ui.panels.item.n0_2
import ly.img.android.pesdk.ui.panels.item.o0_2
import ly.img.android.pesdk.ui.panels.item.v0_2
import ly.img.android.pesdk.ui.panels.item.x_2
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Text design UI settings. The Parcel may be null, so the class can be built from its defaults.
 * defaultTextColorValue uses Int::class.javaObjectType because a primitive int class could not
 * hold its null default.
 */
open class UiConfigObviLix(parcel: Parcel?) :
    ImglySettings(parcel) {

    /**
     * A null Parcel makes every property start from the default given to its c_2 delegate.
     */
    constructor() : this(null)

    /** Quick options of a selected text design */
    private val quickOptionList: DataSourceArrayList<Any> by SettingsDelegate(
        DataSourceArrayList<Any>(0).apply {
            // Items show in insertion order, so reordering these add calls reorders the quick
            // options.
            add(o0_2(5))
            add(o0_2(2))

            add(e0_2())

            add(l0_2())
            add(v0_2(1, R.string.pesdk_obviLix_button_bringToFront, 0))

            add(e0_2())
            add(x_2(3, R.drawable.imgly_icon_undo))
            add(x_2(4, R.drawable.imgly_icon_redo))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The text designs you can choose */
    val obviLixList: DataSourceIdItemList<m0_2> by SettingsDelegate(
        DataSourceIdItemList<m0_2>().apply {
            // The second argument of each entry is a distinct string id. New entries should keep
            // that distinct.
            add(m0_2(R.string.pesdk_obviLix_asset_blocks, "imgly_text_design_blocks",
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks)))
            add(m0_2(R.string.pesdk_obviLix_asset_rotated, "imgly_text_design_rotated",
                ImageSource.create(R.drawable.imgly_icon_text_design_rotated)))
            add(m0_2(R.string.pesdk_obviLix_asset_blocksLight, "imgly_text_design_blocks_light",
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)))
            add(m0_2(R.string.pesdk_obviLix_asset_equalWidth, "imgly_text_design_equal_width",
                ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)))
            add(m0_2(R.string.pesdk_obviLix_asset_masked, "imgly_text_design_masked",
                ImageSource.create(R.drawable.imgly_icon_text_design_masked)))
            add(m0_2(R.string.pesdk_obviLix_asset_celebrate, "imgly_text_design_celebrate",
                ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)))
            add(m0_2(R.string.pesdk_obviLix_asset_sunshine, "imgly_text_design_sunshine",
                ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)))
            add(m0_2(R.string.pesdk_obviLix_asset_maskedBadge, "imgly_text_design_masked_badge",
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)))
            add(m0_2(R.string.pesdk_obviLix_asset_blocksCondensed, "imgly_text_design_blocks_condensed",
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)))
            add(m0_2(R.string.pesdk_obviLix_asset_celebrateSimple, "imgly_text_design_celebrate_simple",
                ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)))
            add(m0_2(R.string.pesdk_obviLix_asset_equalWidthFat, "imgly_text_design_equal_width_fat",
                ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)))
            add(m0_2(R.string.pesdk_obviLix_asset_watercolor, "imgly_text_design_watercolor",
                ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)))
            add(m0_2(R.string.pesdk_obviLix_asset_particles, "imgly_text_design_particles",
                ImageSource.create(R.drawable.imgly_icon_text_design_particles)))
            add(m0_2(R.string.pesdk_obviLix_asset_maskedSpeechBubble, "imgly_text_design_masked_speech_bubble",
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)))
            add(m0_2(R.string.pesdk_obviLix_asset_maskedSpeechBubbleComic,
                "imgly_text_design_masked_speech_bubble_comic",
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)))
            add(m0_2(R.string.pesdk_obviLix_asset_multiline, "imgly_text_design_multiline",
                ImageSource.create(R.drawable.imgly_icon_text_design_multiline)))
        },
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** Options of a selected text design */
    private val optionList: DataSourceArrayList<a0_2> by SettingsDelegate(
        DataSourceArrayList<a0_2>(0).apply {
            // Unless C() is VESDK, s() removes this entry, and the list then starts with k0_2(-1).
            add(n0_2(8, R.string.pesdk_obviLix_button_duration,
                ImageSource.create(R.drawable.imgly_icon_option_sprite_duration)))
            add(k0_2(-1))
            add(n0_2(7, R.string.pesdk_obviLix_button_layout,
                ImageSource.create(R.drawable.imgly_icon_option_text_design_layout)))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** The preset color list */
    val colorListValue: DataSourceArrayList<j_2> by SettingsDelegate(
        DataSourceArrayList<j_2>(0).apply {

            // Colors are signed Int literals. For example, -16777216 is 0xFF000000 and -1 has all
            // 32 bits set.
            add(j0_2(R.string.pesdk_common_title_whiteColor, a60.c_2(-1)))
            add(j0_2(R.string.pesdk_common_title_grayColor, a60.c_2(-8553091)))
            add(j0_2(R.string.pesdk_common_title_blackColor, a60.c_2(-16777216)))

            add(j0_2(R.string.pesdk_common_title_lightBlueColor, a60.c_2(-10040065)))

            add(j0_2(R.string.pesdk_common_title_blueColor, a60.c_2(-10057985)))

            add(j0_2(R.string.pesdk_common_title_purpleColor, a60.c_2(-7969025)))

            add(j0_2(R.string.pesdk_common_title_orchidColor, a60.c_2(-4364317)))

            add(j0_2(R.string.pesdk_common_title_pinkColor, a60.c_2(-39477)))

            add(j0_2(R.string.pesdk_common_title_redColor, a60.c_2(-1617840)))

            add(j0_2(R.string.pesdk_common_title_orangeColor, a60.c_2(-882603)))

            add(j0_2(R.string.pesdk_common_title_goldColor, a60.c_2(-78746)))

            add(j0_2(R.string.pesdk_common_title_yellowColor, a60.c_2(-2205)))

            add(j0_2(R.string.pesdk_common_title_oliveColor, a60.c_2(-3408027)))

            add(j0_2(R.string.pesdk_common_title_greenColor, a60.c_2(-6492266)))

            add(j0_2(R.string.pesdk_common_title_aquamarinColor, a60.c_2(-11206678)))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** Default text color, unset by default */
    val defaultTextColorValue: Int? by SettingsDelegate(
        null,
        Int::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    /** Default text layout id, unset by default */
    val defaultLayoutIdValue: String? by SettingsDelegate(
        null,
        String::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf(),
        null, null, null, null, null
    )

    companion object {
        // @JvmField makes CREATOR a static field, which Android needs in order to find it when
        // unparcelling.
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigObviLix> = object : Parcelable.Creator<UiConfigObviLix> {
            // This rebuilds the settings through the Parcel constructor instead of from defaults.
            override fun createFromParcel(source: Parcel): UiConfigObviLix = UiConfigObviLix(source)
            override fun newArray(size: Int): Array<UiConfigObviLix?> = arrayOfNulls(size)
        }
    }

    /**
     * super.s() runs first, and the option list is trimmed only after it returns.
     */
    final override fun s() {
        super.s()
        // removeAll drops every matching item. It does nothing when none match, so running it
        // again is harmless.
        if (C() != z40.b_2.VESDK) {
            // The duration option (id 8) is only kept for VESDK
            optionList.removeAll { it.d == 8 }
        }
    }

    /**
     * This override widens clone to public and ends further overrides.
     */
    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    /**
     * This class always returns false here, whatever its state.
     */
    final override fun w(): Boolean = false
}
