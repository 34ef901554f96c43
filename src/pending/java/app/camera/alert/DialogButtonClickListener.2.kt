package app.camera.alert

import android.view.View
import androidx.fragment.app.DialogFragment
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.ui.captions.a_2

/**
 * The half of DialogButtonClickListener that R8 merged in from the captions screen: any clickType
 * but 0 expects the captions dialog a_2. A mismatched owner throws ClassCastException.
 */
internal class DialogButtonClickListener(
    private val owner: DialogFragment,
    private val clickType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (clickType) {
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
