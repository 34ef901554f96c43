/*
 * Gives sticker tool panels their shared wiring. The layer list settings and sticker UI config are
 * read from the state handler once, at construction. The sticker colour list feeds the colour
 * option base. The selected layer is captured as image sticker settings in preAttach and cleared
 * in onDetached. Undo history covers only the layer list settings.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigSticker

abstract class AbstractStickerToolPanel(stateHandler: StateHandler) :
  ColorOptionToolPanel(stateHandler) {

  val layerListSettings = stateHandler[LayerListSettings::class]
  val stickerConfig = stateHandler[UiConfigSticker::class]
  var imageStickerSettings: ImageStickerLayerSettings? = null

  final override fun getColorList() = stickerConfig.stickerColorList
  final override fun getHistorySettings(): Array<out Class<out Settings<*>>> {
    return arrayOf(
      LayerListSettings::class.java
    )
  }

  final override fun getHistoryLevel(): Int {
    return -2
  }

  final override fun onDetached() {
    super.onDetached()

    imageStickerSettings = null
  }

  final override fun preAttach(context: Context?, view: View) {
    super.preAttach(context, view)

    // The `as?` cast yields null when the selected layer is not an image sticker, so subclasses
    // must handle null.
    imageStickerSettings = layerListSettings.layer as? ImageStickerLayerSettings
  }
}
