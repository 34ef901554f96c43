/*
 * On show, looks up the dialog's bottom-sheet view and pins it collapsed at the editor's peek
 * height; when that view is missing, the dialog is left untouched.
 */
package app.editor.callbacks2

import android.content.DialogInterface
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.misavia.learning.R

internal class BottomSheetShowListener2(private val dialog: EditorBottomSheet, private val editor: VideoCaptionsV2BottomSheet) :
    DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface) {
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = editor.peekHeight
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            // With hiding off, a swipe down stops at the peek height instead of closing the sheet.
            behavior.isHideable = false
            dialog.setCanceledOnTouchOutside(false)
        }
    }
}
