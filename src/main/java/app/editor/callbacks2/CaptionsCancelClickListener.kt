package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.CaptionsEditingBottomSheet

internal class CaptionsCancelClickListener(private val fragment: CaptionsEditingBottomSheet) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Runs before dismissing, so the selection is cleared even when there is no dialog.
        fragment.viewModel.selectedCaption = null
        fragment.dialog?.dismiss()
    }
}
