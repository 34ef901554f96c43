package app.camera.alert

import android.view.View
import androidx.fragment.app.DialogFragment

/**
 * clickType 0 expects a CameraResetGalleryDialogFragment owner; the captions half that R8 merged
 * in for other values stands in DialogButtonClickListener.2.kt.
 */
internal class DialogButtonClickListener(
    private val owner: DialogFragment,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> with(owner as CameraResetGalleryDialogFragment) {
                // Dismisses before notifying; a null callback is skipped.
                dismiss()
                callback?.onCancel()
            }
        }
    }
}
