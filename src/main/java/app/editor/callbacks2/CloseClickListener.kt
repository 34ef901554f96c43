package app.editor.callbacks2

import android.view.View

/**
 * Closes the sheet keeping what was changed: done, where cancel is EditorConfirmClickListener.
 */
class CloseClickListener(private val sheet: BaseBottomSheetDialogFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        sheet.closeSheet(false)
    }
}
