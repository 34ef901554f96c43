/*
 * Each time an unhandled SingleEvent arrives, shows the offline-connection snackbar on the sheet's
 * dialog window, anchored to snackbarAnchor. A null event shows nothing.
 */
package app.captions.callbacks

import androidx.lifecycle.Observer
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.ui.captions.CaptionsBottomSheet
import com.misavia.learning.R
import app.view.IconLoader

class OfflineSnackbarObserver<T>(
    private val sheet: CaptionsBottomSheet
) : Observer<T> {

    override fun onChanged(value: T) {
        val event = value as SingleEvent<*>?
        event?.getContentIfNotHandled()?.let { _ ->
            val dialog = sheet.getDialog() ?: return
            val window = dialog.getWindow() ?: return
            val decorView = window.getDecorView() ?: return
            val anchor = sheet.r0().snackbarAnchor
            val message = sheet.getString(R.string.internet_connection_offline)
            IconLoader.showSnackbar(decorView, anchor, message)
        }
    }
}
