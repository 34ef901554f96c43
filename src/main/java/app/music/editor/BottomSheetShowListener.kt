/*
 * Makes a dialog's bottom sheet non-hideable when the dialog shows, by finding the Material sheet
 * view and turning off hiding on its behavior.
 */
package app.music.editor

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetShowListener(private val dialog: Dialog) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            bottomSheet.requestLayout()
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Swiping down can no longer hide the sheet.
            behavior.isHideable = false
        }
    }
}
