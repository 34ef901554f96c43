/*
 * Once the sheet dialog is shown, this finds its bottom-sheet view, sets the peek height to the
 * owner's maxHeight, starts it collapsed and stops it from being hidden.
 */
package ui.textstyle

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.smartlook.sdk.R

class DialogShowListener(
    private val dialog: SheetDialog,
    private val owner: TextStyleBottomSheet
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.let {
            BottomSheetBehavior.from(it).apply {
                peekHeight = owner.maxHeight.toInt()
                state = BottomSheetBehavior.STATE_COLLAPSED
                isHideable = false
            }
            // Outside-touch cancelling is turned off only when the sheet view was found.
            dialog.setCanceledOnTouchOutside(false)
        }
    }

}
