/*
 * On show, this listener sizes the dialog's bottom sheet to the owner fragment's measured content
 * and uses that same height as the peek height, so the collapsed sheet shows all of the content.
 * The views must already be measured when the dialog is shown.
 */
package app.editor.interaction

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.smartlook.sdk.R

class BottomSheetShowListener(
    val dialog: Dialog,
    val owner: EditorInteractionsFragment
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            val height =
                owner.binding.run {
                    // Example: title 48 + list 200 + paddings 16+8+16 = 288, plus block 60 and
                    // margin 12 = 360 when the entry point is enabled.
                    title.measuredHeight + editorInteractionsRecyclerView.measuredHeight + owner.resources.getDimensionPixelSize(
                        com.misavia.learning.R.dimen.interaction_entry_point_padding_top
                    ) + owner.resources.getDimensionPixelSize(
                        com.misavia.learning.R.dimen.interaction_small_padding
                    ) + owner.resources.getDimensionPixelSize(
                        com.misavia.learning.R.dimen.interaction_entry_point_padding_bottom
                    ).let {
                        if (owner.viewModel.isEntryPointEnabled.get()) {
                            entryPointBlock.measuredHeight + owner.entryPointBlockMargin + it
                        } else {
                            it
                        }
                    }
                }
            bottomSheet.layoutParams.height = height
            // Without this call the new height is not applied.
            bottomSheet.requestLayout()
            (BottomSheetBehavior.from(bottomSheet)).peekHeight = height
        }
    }
}
