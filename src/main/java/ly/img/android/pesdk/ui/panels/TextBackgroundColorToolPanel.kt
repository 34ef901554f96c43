package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.BaseColorItem

/**
 * The colour of the box behind the selected text (imgly_tool_text_background_color), from the
 * text config's background colours; the colour chosen is also the one that the next new text
 * takes.
 */
open class TextBackgroundColorToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractTextToolPanel(stateHandler) {

  override fun getColorList(): ArrayList<out BaseColorItem> = textConfig.textBackgroundColorList

  override fun getColor(): Int =
    currentTextLayerSettings?.style?.backgroundColor ?: uiStateText.backgroundColor ?: textConfig.getDefaultTextBackgroundColor()

  override fun setColor(color: Int) {
    uiStateText.backgroundColor = color
    currentTextLayerSettings?.let {
      it.style.backgroundColor = color
      it.dispatchEvent("TextLayerSettings.CONFIG", false)
    }
  }
}
