package app.camera.ui

import android.view.View

/** The speed button: each tap shows or hides the speed picker. */
internal class SpeedClickListener(private val fragment: CameraFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val overlay = fragment.binding.cameraOverlay
        overlay.setSpeedPickerVisible(!overlay.speedPickerVisible)
    }
}
