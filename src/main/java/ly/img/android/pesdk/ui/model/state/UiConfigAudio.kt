/*
 * Configures the audio tool's panels as parcelable settings: a quick option list built once from
 * item groups separated by spacers, and an id-keyed list of audio track items that callers replace
 * through setAudioTrackLists. Editing is allowed only when the audio feature is present, and the
 * object never reports dirty properties.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import com.misavia.learning.R
import editor.Feature
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.PanelItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.SpacerItem
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

open class UiConfigAudio : ImglySettings {

  /** Quick option list of the audio tool */
  val quickOptionList by SettingsDelegate(
    DataSourceArrayList<PanelItem>(0).apply {
      // fillWithSpacers is given the list as a DataSourceArrayList<Any>, so the unchecked cast is
      // needed; the third group is empty.
      SpacerItem.ItemListBuilder.fillWithSpacers(
        @Suppress("UNCHECKED_CAST")
        (this as DataSourceArrayList<Any>),
        listOf(
          listOf(QuickOptionItem(1, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_delete))),
          listOf(QuickOptionItem3(0, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option))),
          emptyList<PanelItem>()
        )
      )
    },
    DataSourceArrayList::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  val audioTrackListsValue by SettingsDelegate(
    DataSourceIdItemList<PanelItem>(),
    DataSourceIdItemList::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf<String>(),
    null, null, null, null, null
  )

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<UiConfigAudio> = object : Parcelable.Creator<UiConfigAudio> {
      override fun createFromParcel(source: Parcel): UiConfigAudio {
        return UiConfigAudio(source)
      }

      override fun newArray(size: Int): Array<UiConfigAudio?> {
        return arrayOfNulls(size)
      }
    }
  }

  constructor() : this(null)
  constructor(source: Parcel?) : super(source)

  /**
   * Replaces the whole track list with the given items in argument order; the cast is unchecked,
   * so null arguments are passed on unchanged.
   */
  fun setAudioTrackLists(vararg listItems: PanelItem?) {
    @Suppress("UNCHECKED_CAST")
    audioTrackListsValue.setItems(listOf(*listItems) as List<PanelItem>)
  }

  override fun allowsEditing(): Boolean {
    val AUDIO = Feature.AUDIO
    return hasFeature(AUDIO)
  }

  override fun clone(): Any {
    return super.clone()
  }

  /**
   * Always false, so changes to these properties are never reported as dirty.
   */
  override fun hasDirtyProperties(): Boolean = false
}
