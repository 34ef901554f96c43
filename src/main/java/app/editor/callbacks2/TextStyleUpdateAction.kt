/*
 * Mirrors a captions style into the owner's text actions view and color list; a null style leaves
 * everything unchanged.
 */
package app.editor.callbacks2

import dalsalor.CaptionsStyle
import app.ui2.StyleId
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet

internal class TextStyleUpdateAction(
  private val owner: VideoCaptionsV2BottomSheet,
) : (CaptionsStyle?) -> Unit {
  override fun invoke(value: CaptionsStyle?) {
    if (value != null) {
      owner.binding.textActionsView.currentTextAlignment = value.alignment
      owner.binding.textActionsView.textFillBackground = value.isTextFillBackground

      when {
        // Style id 0 selects the style's own color, only while the selected animation is
        // StyleId.Empty; any other id clears the color selection.
        value.textStyleId == 0L -> {
          if (owner.viewModel.selectedAnimation is StyleId.Empty) {
            owner.colorAdapter.selectByValue(value.selectedColorRes)
          }
        }

        else -> {
          owner.colorAdapter.selectPosition(-1)
        }
      }

      owner.binding.textColorList.run {
        // With no selection (-1) the list scrolls to position 0.
        scrollToPosition(owner.colorAdapter.selectedPosition.coerceAtLeast(0))
      }
    }
  }
}
