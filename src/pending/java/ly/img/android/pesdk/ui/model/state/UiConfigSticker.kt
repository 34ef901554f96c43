package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import com.misavia.learning.R

import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

import java.util.ArrayList

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.a0_2
import ly.img.android.pesdk.ui.panels.item.a_2
import ly.img.android.pesdk.ui.panels.item.d0_2
import ly.img.android.pesdk.ui.panels.item.e0_2
import ly.img.android.pesdk.ui.panels.item.h0_2
import ly.img.android.pesdk.ui.panels.item.i0_2
import ly.img.android.pesdk.ui.panels.item.c_2
import ly.img.android.pesdk.ui.panels.item.j_2
import ly.img.android.pesdk.ui.panels.item.v0_2
import ly.img.android.pesdk.ui.panels.item.x_2
import ly.img.android.pesdk.ui.panels.item.k_2
import ly.img.android.pesdk.utils.DataSourceArrayList
import app.asset.ColorAsset
import editor.EditorType

/**
 * Configuration of the sticker component.
 * It includes the sticker lists, the option lists and the sticker colors.
 */
open class UiConfigSticker : ImglySettings {
    /**
     * Starts empty, so no stickers are present by default.
     */
    val stickerListsValue: DataSourceIdItemList<a_2> by SettingsDelegate(
        DataSourceIdItemList<a_2>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    val optionList: DataSourceArrayList<a0_2> by SettingsDelegate(
        DataSourceArrayList<a0_2>(0).apply {
            // Entries keep the order they are added in. Outside the VESDK, s() later drops any
            // entry whose d is 16.
            add(i0_2(16))
            add(i0_2(14))
            add(i0_2(13))
            add(c_2())
            add(h0_2(2))
            add(h0_2(1))
            add(i0_2(12))
            add(i0_2(10))
            add(i0_2(11))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )


    val quickOptionList: DataSourceArrayList<a0_2> by SettingsDelegate(
        DataSourceArrayList<a0_2>(0).apply {
            add(d0_2(0, R.string.pesdk_sticker_button_add, ImageSource.create(R.drawable.imgly_icon_add)))
            add(d0_2(7, R.string.pesdk_sticker_button_delete, ImageSource.create(R.drawable.imgly_icon_delete)))
            add(e0_2())
            add(d0_2(3, R.string.pesdk_sticker_button_flipH, ImageSource.create(R.drawable.imgly_icon_horizontal_flip)))
            add(v0_2(6, R.string.pesdk_sticker_button_bringToFront, ImageSource.create(R.drawable.imgly_icon_to_front)))
            add(e0_2())
            add(x_2(9, R.drawable.imgly_icon_undo))
            add(x_2(8, R.drawable.imgly_icon_redo))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    val stickerColorList: DataSourceArrayList<a0_2> by SettingsDelegate(
        DataSourceArrayList<a0_2>(0).apply {
            // The k_2 entry comes first and takes no color. Each j_2 pairs a title string with a
            // ColorAsset built from a packed Int.
            add(k_2())
            add(j_2(R.string.pesdk_common_title_transparentColor, ColorAsset(0)))
            add(j_2(R.string.pesdk_common_title_whiteColor, ColorAsset(-1)))
            add(j_2(R.string.pesdk_common_title_grayColor, ColorAsset(-8553091)))
            add(j_2(R.string.pesdk_common_title_blackColor, ColorAsset(-16777216)))
            add(j_2(R.string.pesdk_common_title_lightBlueColor, ColorAsset(-10040065)))
            add(j_2(R.string.pesdk_common_title_blueColor, ColorAsset(-10057985)))
            add(j_2(R.string.pesdk_common_title_purpleColor, ColorAsset(-7969025)))
            add(j_2(R.string.pesdk_common_title_orchidColor, ColorAsset(-4364317)))
            add(j_2(R.string.pesdk_common_title_pinkColor, ColorAsset(-39477)))
            add(j_2(R.string.pesdk_common_title_redColor, ColorAsset(-1617840)))
            add(j_2(R.string.pesdk_common_title_orangeColor, ColorAsset(-882603)))
            add(j_2(R.string.pesdk_common_title_goldColor, ColorAsset(-78746)))
            add(j_2(R.string.pesdk_common_title_yellowColor, ColorAsset(-2205)))
            add(j_2(R.string.pesdk_common_title_oliveColor, ColorAsset(-3408027)))
            add(j_2(R.string.pesdk_common_title_greenColor, ColorAsset(-6492266)))
            add(j_2(R.string.pesdk_common_title_aquamarinColor, ColorAsset(-11206678)))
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
     * Declared final, so subclasses of this open class cannot bypass the trim below. The base step
     * runs before the trim.
     */
    final override fun s() {
        super.s()

        // Outside the VESDK the option with id 16 is removed.
        if (C() != EditorType.VESDK) {
            // Every entry whose d is 16 is removed, not only the first one; calling s() again
            // removes nothing more.
            optionList.removeAll { it.d == 16 }
        }
    }

    /**
     * Passes [list] on to the sticker list.
     *
     * @param list The stickers to pass on.
     */
    fun setStickerListsValue(list: ArrayList<a_2>) {
        // The property is a val, so the new stickers go through the existing list instead of
        // replacing it.
        stickerListsValue.L(list)
    }

    /**
     * Makes clone public and final; the copy itself comes entirely from super.clone().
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
                // Goes through the Parcel constructor, which passes the parcel on to
                // ImglySettings.
                override fun createFromParcel(parcel: Parcel): UiConfigSticker {
                    return UiConfigSticker(parcel)
                }

                // Every slot starts as null.
                override fun newArray(size: Int): Array<UiConfigSticker?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
