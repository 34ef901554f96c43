/*
 * Applies a non-null caption style to the text style controls and the colour list; a null style
 * changes nothing.
 */
package app.captions.callbacks

import app.ui2.StyleId
import dalsalor.CaptionsStyle
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet

class CaptionsStyleObserver(
    private val sheet: CaptionsBottomSheet
) : (CaptionsStyle?) -> Unit {

    override fun invoke(p1: CaptionsStyle?) {
        p1?.let { style ->
            sheet.r0().textStyleControls.setCurrentTextAlignment(style.alignment)
            sheet.r0().textStyleControls.setTextFillBackground(style.isTextFillBackground)

            // A textStyleId of 0 selects the style's colour, but only while the current style id
            // is StyleId.Empty. Any other id clears the colour selection with position -1.
            if (style.textStyleId == 0L) {
                if (sheet.u0().currentStyleId == StyleId.Empty) {
                    sheet.s0().selectColor(style.selectedColorRes)
                }
            } else {
                sheet.s0().selectPosition(-1)
            }

            val recyclerView = sheet.r0().colorsList
            val selectionIndex = sheet.s0().selectedPosition
            // A negative selection, such as the -1 set above, scrolls to the first colour instead,
            // so -1 becomes 0.
            recyclerView.scrollToPosition(if (selectionIndex < 0) 0 else selectionIndex)
        }
    }
}
