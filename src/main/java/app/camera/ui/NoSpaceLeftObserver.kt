/*
 * Shows the no-space-left recording snackbar on the root layout for each SingleEvent whose content
 * is still returned; the content itself is not read, and a null value does nothing.
 */
package app.camera.ui

import androidx.lifecycle.Observer
import app.ui.binding.CameraBinding
import app.ui2.SingleEvent
import app.view.IconLoader
import com.misavia.learning.R

internal class NoSpaceLeftObserver<T>(
    private val binding: CameraBinding,
) : Observer<T> {

    override fun onChanged(value: T) {
        (value as SingleEvent<*>?)?.getContentIfNotHandled()?.let {
            IconLoader.showSnackbarRes(binding.rootLayout, R.string.err_no_space_left_recording)
        }
    }

}
