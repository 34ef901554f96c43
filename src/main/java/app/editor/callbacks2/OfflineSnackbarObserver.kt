/*
 * Shows an offline-connection snackbar in the captions bottom sheet's dialog each time the
 * observed value carries content from getContentIfNotHandled. The snackbar is anchored to the
 * sheet's snackbarAnchor view.
 */
package app.editor.callbacks2

import androidx.lifecycle.Observer
import com.fenriro.sdk.veui.ui.editor.v2.VideoCaptionsV2BottomSheet
import com.misavia.learning.R
import app.ui2.SingleEvent
import app.view.IconLoader

internal class OfflineSnackbarObserver<T>(private val fragment: VideoCaptionsV2BottomSheet) : Observer<T> {

    override fun onChanged(it: T) {
        (it as SingleEvent<Unit>?)?.getContentIfNotHandled()?.let {
            // Proceeds only when the dialog and its window are non-null.
            fragment.dialog?.window?.decorView?.let {
                IconLoader.showSnackbarInDialog(
                    fragment.dialog,
                    fragment.binding.snackbarAnchor,
                    fragment.getString(R.string.internet_connection_offline)
                )
            }
        }
    }
}
