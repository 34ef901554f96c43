package app.camera.alert

import android.view.View
import androidx.fragment.app.DialogFragment
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.ui.captions.a_2

/**
 * clickType picks the owner type: 0 expects CameraResetGalleryDialogFragment, any other value
 * expects a_2. A mismatched owner throws ClassCastException.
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

            else -> with(owner as a_2) {
                with(u0()) {
                    if (isCaptionsRunning) {
                        restartCaptions(true)
                    } else {
                        _captionsEvents.value = SingleEvent(Unit)
                    }
                }
            }
        }
    }
}
