/*
 * Holds the settings for the GIPHY search. Each delegated property is declared with its default,
 * its Java type and a primitive revert strategy. The parcel constructor and CREATOR rebuild the
 * object from a Parcel.
 */
package ly.img.android.pesdk.giphy.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class GiphySettings : ImglySettings {
  var apiKey: String? by SettingsDelegate<String?>(null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
  var rating: String? by SettingsDelegate<String?>("g", String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
  /**
   * The default is read from the device locale when the object is built, for example "en" on an
   * English device.
   */
  var language: String? by SettingsDelegate<String?>(Locale.getDefault().language, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
  /**
   * javaObjectType passes the boxed java.lang.Float class, not the primitive float.
   */
  var internalGridCellRatio: Float by SettingsDelegate<Float>(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
  var internalGridColumnCount: Int by SettingsDelegate<Int>(5, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
  /**
   * A plain field, not backed by SettingsDelegate like the properties above.
   */
  var label = ""

  constructor() : this(null)
  constructor(parcel: Parcel?) : super(parcel)

  override fun clone(): Any {
    return super.clone()
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<GiphySettings> = object : Parcelable.Creator<GiphySettings> {
      override fun createFromParcel(source: Parcel): GiphySettings {
        return GiphySettings(source)
      }

      override fun newArray(size: Int): Array<GiphySettings?> {
        return arrayOfNulls(size)
      }
    }
  }
}
