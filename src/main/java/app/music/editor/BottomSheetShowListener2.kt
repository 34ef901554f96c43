/*
 * Keeps a bottom sheet dialog from being swiped away: once the dialog is shown, the behavior of
 * its internal sheet view is made non-hideable.
 */
package app.music.editor

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.R

class BottomSheetShowListener2(private val dialog: BottomSheetDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        val bottomSheetInternal = dialog.findViewById<View>(R.id.design_bottom_sheet)
        // If the sheet view is not found, nothing is changed.
        if (bottomSheetInternal != null) {
            BottomSheetBehavior.from(bottomSheetInternal).isHideable = false
        }
    }
}
