/*
 * Shows the recording-error snackbar for each SingleEvent whose content is still returned, and
 * logs the error to Logcat and, when one is set, to the shared logger. The content must be a
 * Throwable; a null value does nothing.
 */
package app.camera.ui

import android.util.Log
import androidx.lifecycle.Observer
import logging.LoggerHolder
import app.ui.binding.CameraBinding
import app.ui2.SingleEvent
import app.view.IconLoader
import com.misavia.learning.R

internal class CameraErrorObserver<T>(
    private val binding: CameraBinding,
) : Observer<T> {

    override fun onChanged(value: T) {
        (value as SingleEvent<*>?)?.getContentIfNotHandled()?.let { content ->
            val throwable = content as Throwable
            IconLoader.showSnackbarRes(binding.rootLayout, R.string.err_camera_recording)
            val message = "Camera error: $throwable"
            Log.w("CameraFragment", message, null)
            LoggerHolder.logger?.log("CameraFragment", message)
        }
    }

}
