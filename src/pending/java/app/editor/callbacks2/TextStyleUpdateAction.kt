package app.editor.callbacks2

import dalsalor.CaptionsStyle
import app.ui2.StyleId
import com.fenriro.sdk.veui.ui.editor.v2.p_2

internal class TextStyleUpdateAction(
  private val owner: p_2,
) : (CaptionsStyle?) -> Unit {
  override fun invoke(value: CaptionsStyle?) {
    // A null style leaves the preview, color selection and scroll position untouched.
    if (value != null) {
      owner.r0().captionPreview.setCurrentTextAlignment(value.alignment)
      owner.r0().captionPreview.setTextFillBackground(value.isTextFillBackground)

      when {
        // Id 0 keeps the color only when the style id is Empty; other ids clear the selection.
        value.textStyleId == 0L -> {
          if (owner.u0().E == StyleId.Empty) {
            owner.s0().selectColor(value.selectedColorRes)
          }
        }

        else -> {
          owner.s0().selectPosition(-1)
        }
      }

      owner.r0().colorsList.run {
        // selectedPosition may be -1 after clearing, so it is coerced to 0.
        scrollToPosition(owner.s0().selectedPosition.coerceAtLeast(0))
      }
    }
  }
}
