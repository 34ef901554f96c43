package app.editor.callbacks2

import androidx.lifecycle.Observer
import com.fenriro.sdk.veui.ui.editor.v2.p_2
import com.misavia.learning.R
import app.ui2.SingleEvent
import snackbar.showSnackbar

/**
 * Shows the offline message at most once per event; a handled event, or a dialog without a window,
 * shows nothing.
 */
class OfflineSnackbarObserver<T>(private val fragment: p_2) : Observer<T> {

    override fun onChanged(it: T) {
        (it as SingleEvent<Unit>?)?.getContentIfNotHandled()?.let {
            fragment.dialog?.window?.decorView?.let {
                it.showSnackbar(
                    fragment.r0().u,
                    fragment.getString(R.string.internet_connection_offline)
                )
            }
        }
    }
}
