package ly.img.android.pesdk.ui.activity

import editor.Feature
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu

// Resolves the tool to open first: with composition enabled, the composition tool, else the trim tool.
class DefaultToolResolver(val activity: EditorActivity) : () -> String? {
  override fun invoke(): String? {
    val toolList = activity.getStateHandler().getStateModel(UiConfigMainMenu::class).toolList
    // Without composition, the trim id is returned without checking the menu.
    return if (activity.getStateHandler().hasFeature(Feature.COMPOSITION)) {
      val compositionItem = toolList.findById("imgly_tool_composition", false)
      // Falls back to trim if composition is not in the menu, and to the composition id if neither
      // is.
      compositionItem?.id ?: run {
        val trimItem = toolList.findById("imgly_tool_trim", false)
        trimItem?.id ?: run {
          "imgly_tool_composition"
        }
      }
    } else {
      "imgly_tool_trim"
    }
  }
}
