package app.editor.callbacks2

import android.content.DialogInterface
import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.p_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.smartlook.sdk.R

class BottomSheetShowListener2(private val dialog: EditorBottomSheet, private val editor: p_2) :
    DialogInterface.OnShowListener {
    override fun onShow(dialog1: DialogInterface) {
        // Null when the dialog has no design_bottom_sheet view; then nothing is configured.
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { bottomSheet ->
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // editor.C must hold a Number, or this cast throws.
            behavior.B((editor.C.value as Number).toInt())
            behavior.C(4)
            behavior.K = false
            dialog.setCanceledOnTouchOutside(false)
        }
    }
}
