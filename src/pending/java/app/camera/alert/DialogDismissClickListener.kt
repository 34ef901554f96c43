package app.camera.alert

import android.view.View
import ly.img.android.pesdk.ui.widgets.s_2

/**
 * clickType 0 expects a CameraResetGalleryDialogFragment owner, any other value expects s_2; a
 * mismatch throws ClassCastException.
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
            else -> with(owner as s_2) {
                d?.let {
                    it.a.invoke(false)
                }
                f?.let {
                    it.removeView(this)
                    // Clearing f makes a repeated click skip the removal.
                    f = null
                }
            }
        }
    }
}
