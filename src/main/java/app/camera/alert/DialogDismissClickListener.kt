package app.camera.alert

import android.view.View

/**
 * clickType 0 expects a CameraResetGalleryDialogFragment owner; the half that R8 merged in for
 * other values stands in DialogDismissClickListener.2.kt.
 */
internal class DialogDismissClickListener(
    private val owner: Any,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> with(owner as CameraResetGalleryDialogFragment) {
                dismiss()
            }
        }
    }
}
