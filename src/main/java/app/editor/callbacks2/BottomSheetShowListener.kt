package app.editor.callbacks2

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.R

class BottomSheetShowListener(
    private val dialog: ZenteToBottomSheet,
    private val fragment: BaseBottomSheetDialogFragment,
) : DialogInterface.OnShowListener {
    /**
     * Configures the bottom sheet behavior once the dialog is shown.
     *
     * @param dialogInterface
     */
    override fun onShow(dialogInterface: DialogInterface?) {
        // The sheet view is looked up only once the dialog is shown. If it is missing, nothing is
        // configured, including the outside-touch setting.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = fragment.maxHeight
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            behavior.isHideable = false
            // This prevents the bottom sheet dialog box from being canceled
            // when the user taps outside of the dialog box
            dialog.setCanceledOnTouchOutside(false)
        }
    }
}
