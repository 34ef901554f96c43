/*
 * Applies the record mode carried by a SingleEvent to the camera overlay. When the overlay is
 * already laid out with no pending layout request, the mode is set at once; otherwise a
 * RecordModeLayoutListener sets it after the next layout.
 */
package app.camera.ui

import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import app.ui.binding.CameraBinding
import app.ui2.SingleEvent

internal class RecordModeObserver<T>(private val binding: CameraBinding) : Observer<T> {

    override fun onChanged(value: T) {
        (value as SingleEvent<*>?)?.getContentIfNotHandled()?.let { content ->
            val recordModes = content as ModeType
            with(binding.cameraOverlay) {
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    recordMode = recordModes
                } else {
                    addOnLayoutChangeListener(RecordModeLayoutListener(binding, recordModes))
                }
            }
        }
    }
}
