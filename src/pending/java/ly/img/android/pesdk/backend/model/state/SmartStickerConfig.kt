/*
 * Stores which WeatherProvider class smart stickers use and builds that provider by reflection on
 * first access, giving it this settings object's context. refreshWeatherStickers walks the layer
 * list inside a beginUpdate/endUpdate bracket and posts a config event for each image sticker
 * layer that uses a weather provider. CREATOR rebuilds the config from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.LazyValue
import ly.img.android.pesdk.utils.ThreadUtils

import m60.WeatherProvider

/**
 * Configuration of smart stickers.
 *
 * The weather provider is created from [weatherProviderClassValue], a class that extends [WeatherProvider].
 */
open class SmartStickerConfig : ImglySettings {

  constructor() : this(null)

  constructor(parcel: Parcel?) : super(parcel)

  /**
   * [Class] that implements [WeatherProvider].
   */
  var weatherProviderClassValue: Class<*>? by SettingsDelegate(
    WeatherProvider::class.java,
    Class::class.java,
    RevertStrategy.PRIMITIVE,
    true,
    arrayOf(),
    null,
    null,
    null,
    null,
    null
  )

  /**
   * A null class yields a null provider; otherwise the class needs an accessible no-argument
   * constructor and must be a WeatherProvider, or creation throws.
   */
  val weatherProvider = LazyValue<WeatherProvider?> {
    (weatherProviderClassValue?.newInstance() as WeatherProvider?)?.apply {
      context = this@SmartStickerConfig.getContext()
    }
  }

  /**
   * Reset smart stickers that use the weather provider
   */
  fun refreshWeatherStickers() {
    val layerList = getStateModel(LayerListSettings::class.java)
    // The finally block closes this bracket even if iteration throws.
    layerList.beginUpdate()
    try {
      layerList.layerSettingsList.forEach {
        if (it is ImageStickerLayerSettings) {
          val provider = it.getStickerConfig().providerList
          // Only sticker layers whose provider list has the "WeatherProvider" entry get the event,
          // and other layers are left untouched.
          if (provider.hasProvider("WeatherProvider")) {
            // Posted to the UI thread rather than sent inline, so the event may run after
            // endUpdate has already closed the bracket.
            ThreadUtils.runOnUiThread {
              it.dispatchEvent("ImageStickerLayerSettings.CONFIG", false)
            }
          }
        }
      }
    } finally {
      layerList.endUpdate()
    }
  }

  /**
   * Being final, this only forwards to the superclass copy.
   */
  @Throws(CloneNotSupportedException::class)
  final override fun clone(): Any {
    return super.clone()
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SmartStickerConfig> = object : Parcelable.Creator<SmartStickerConfig> {
      override fun createFromParcel(parcel: Parcel): SmartStickerConfig {
        return SmartStickerConfig(parcel)
      }

      override fun newArray(size: Int): Array<SmartStickerConfig?> {
        return arrayOfNulls(size)
      }
    }

  }
}
