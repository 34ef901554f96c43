/*
 * Gives text tool panels the same lifecycle as the sticker base. Text config, layer list settings
 * and text UI state are fetched from the state handler at construction. The selected layer is held
 * as text layer settings between preAttach and onDetached. The setter is private, so subclasses
 * can read the current layer, but only this class assigns it.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText

abstract class AbstractTextToolPanel(stateHandler: StateHandler) :
  ColorOptionToolPanel(stateHandler) {

  val textConfig = stateHandler.getStateModel(UiConfigText::class.java)
  private val layerListSettings = stateHandler.getStateModel(LayerListSettings::class.java)

  val uiStateText = stateHandler.getStateModel(UiStateText::class.java)
  var currentTextLayerSettings: TextLayerSettings? = null
    private set

  override fun getHistorySettings(): Array<Class<*>> {
    return arrayOf(
      LayerListSettings::class.java
    )
  }

  override fun getHistoryLevel(): Int {
    return -2
  }

  override fun preAttach(context: Context?, view: View) {
    super.preAttach(context, view)

    // Stays null when the selected layer is not a text layer.
    currentTextLayerSettings = layerListSettings.layer as? TextLayerSettings
  }

  override fun onDetached() {
    super.onDetached()

    currentTextLayerSettings = null
  }
}
