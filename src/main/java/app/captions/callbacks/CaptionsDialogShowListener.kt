/*
 * On show, pins the dialog's bottom sheet at the sheet's peek height in the collapsed state, and
 * stops it from being hidden by dragging or cancelled by an outside tap.
 */
package app.captions.callbacks

import android.content.DialogInterface
import android.view.View
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.smartlook.sdk.R

class CaptionsDialogShowListener(
    private val dialog: CaptionsBottomSheetDialog,
    private val sheet: CaptionsBottomSheet
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        // Without a design_bottom_sheet view the dialog is left unchanged.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.peekHeight = sheet.peekHeight
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.isHideable = false
        dialog.setCanceledOnTouchOutside(false)
    }
}
