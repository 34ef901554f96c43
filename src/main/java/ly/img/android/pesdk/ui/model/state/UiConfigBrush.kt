/*
 * Configures the brush tool's panels and limits as parcelable settings. A color palette, a quick
 * option bar and an option list are each built once as a DataSourceArrayList of panel items, while
 * the default color and the hardness and size bounds are mutable delegated properties. Every
 * property is backed by SettingsDelegate, and instances are restored from a Parcel through the
 * CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import asset.ColorAsset
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.BaseColorItem
import ly.img.android.pesdk.ui.panels.item.BrushColorItem
import ly.img.android.pesdk.ui.panels.item.DisabledQuickOptionItem
import ly.img.android.pesdk.ui.panels.item.OptionItem2
import ly.img.android.pesdk.ui.panels.item.ThumbnailItem
import ly.img.android.pesdk.ui.panels.item.PipetteColorItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigBrush : ImglySettings {

  /**
   * The palette opens with the pipette item, followed by fifteen named fixed colors, sixteen
   * entries in all.
   */
  val colorList by SettingsDelegate(
    DataSourceArrayList<BaseColorItem>(0).apply {
      add(PipetteColorItem())
      add(BaseColorItem(R.string.pesdk_common_title_whiteColor,     ColorAsset(0xffffffff.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_grayColor,      ColorAsset(0xff7d7d7d.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_blackColor,     ColorAsset(0xff000000.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_lightBlueColor, ColorAsset(0xff66ccff.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_blueColor,      ColorAsset(0xff6686ff.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_purpleColor,    ColorAsset(0xff8666ff.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_orchidColor,    ColorAsset(0xffbd67e3.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_pinkColor,      ColorAsset(0xffff65cb.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_redColor,       ColorAsset(0xffe75050.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_orangeColor,    ColorAsset(0xfff28855.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_goldColor,      ColorAsset(0xfffecc66.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_yellowColor,    ColorAsset(0xfffff763.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_oliveColor,     ColorAsset(0xffcbff65.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_greenColor,     ColorAsset(0xff9cef96.toInt())))
      add(BaseColorItem(R.string.pesdk_common_title_aquamarinColor, ColorAsset(0xff54ffea.toInt()))) },
    DataSourceArrayList::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  /**
   * Starts as null, so no default brush color is set until one is assigned.
   */
  var defaultBrushColor by SettingsDelegate<Int?>(
    null,
    Int::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  /**
   * The hardness defaults span 0.01 to 1.00; nothing here checks that the minimum stays below the
   * maximum when either one is reassigned.
   */
  var maximumHardness by SettingsDelegate(
    1.00f,
    Float::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  var minimumHardness by SettingsDelegate(
    0.01f,
    Float::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  /**
   * The size defaults span 0.000 to 0.125, with the same unchecked pairing as hardness.
   */
  var maximumSize by SettingsDelegate(
    0.125f,
    Float::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  var minimumSize by SettingsDelegate(
    0.000f,
    Float::class.javaObjectType,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  /**
   * Quick option list of the brush tool
   */
  val quickOptionList by SettingsDelegate(
    DataSourceArrayList<ThumbnailItem>(0).apply {
      // Bar order is delete, a fixed-width spacer, a flexible fill, bring-to-front, another fill,
      // then undo and redo.
      add(
        QuickOptionItem(7, R.string.pesdk_brush_button_delete, ImageSource.create(R.drawable.imgly_icon_delete))
      )
      add(SpacerItem(48))
      // The two SpaceFillItems flank bring-to-front, so it sits between the leading delete group
      // and the trailing undo and redo.
      add(SpaceFillItem())
      add(
        QuickOptionItem3(6, R.string.pesdk_brush_button_bringToFront, ImageSource.create(R.drawable.imgly_icon_to_front))
      )
      add(SpaceFillItem())
      // Undo and redo are added as disabled quick options, built from an icon alone with no title.
      add(
        DisabledQuickOptionItem(3, R.drawable.imgly_icon_undo)
      )
      add(
        DisabledQuickOptionItem(2, R.drawable.imgly_icon_redo)
      )
    },
    DataSourceArrayList::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  /**
   * Option list of the brush tool
   */
  val optionList by SettingsDelegate(
    DataSourceArrayList<ThumbnailItem>(0).apply {
      // The color item leads the option list, ahead of the size and hardness entries.
      add(BrushColorItem(0))
      add(
        OptionItem2(1, R.string.pesdk_brush_button_size, ImageSource.create(R.drawable.imgly_icon_option_align_resize))
      )
      add(
        OptionItem2(5, R.string.pesdk_brush_button_hardness, ImageSource.create(R.drawable.imgly_icon_option_hardness))
      )
    },
    DataSourceArrayList::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  /**
   * CREATOR lets Android's Parcelable machinery rebuild a UiConfigBrush from a Parcel through the
   * Parcel constructor.
   */
  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigBrush> = object : Parcelable.Creator<UiConfigBrush> {
      override fun createFromParcel(source: Parcel): UiConfigBrush {
        return UiConfigBrush(source)
      }

      override fun newArray(size: Int): Array<UiConfigBrush?> {
        return arrayOfNulls(size)
      }
    }
  }

  /**
   * The no-argument constructor passes a null Parcel down the same path.
   */
  constructor() : this(null)
  constructor(source: Parcel?) : super(source)

  /**
   * Defers to ImglySettings.clone and returns Any, so callers cast the copy back to its type.
   */
  override fun clone(): Any {
    return super.clone()
  }
}
