/*
 * Applies a record mode to the camera overlay on the next layout change of the view it is
 * registered on.
 */
package app.camera.ui

import android.view.View
import app.ui.binding.CameraBinding

/**
 * Applies the record mode once the overlay has been laid out.
 */
class RecordModeLayoutListener(
    private val binding: CameraBinding,
    private val recordMode: ModeType,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregisters first, so the mode is set once and not on every later layout.
        view.removeOnLayoutChangeListener(this)
        binding.cameraOverlay.recordMode = recordMode
    }
}
