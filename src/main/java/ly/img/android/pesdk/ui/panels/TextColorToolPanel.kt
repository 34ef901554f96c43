package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.BaseColorItem

/**
 * The colour of the selected text (imgly_tool_text_foreground_color), from the text config's
 * colours; the colour chosen is also the one that the next new text takes.
 */
open class TextColorToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractTextToolPanel(stateHandler) {

  override fun getColorList(): ArrayList<out BaseColorItem> = textConfig.textColorList

  override fun getColor(): Int =
    currentTextLayerSettings?.style?.foregroundColor ?: uiStateText.textColor ?: textConfig.defaultTextColor

  override fun setColor(color: Int) {
    uiStateText.textColor = color
    currentTextLayerSettings?.let {
      it.style.foregroundColor = color
      it.dispatchEvent("TextLayerSettings.CONFIG", false)
    }
  }
}
