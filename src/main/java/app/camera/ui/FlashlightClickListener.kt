package app.camera.ui

import android.view.View

/** The flashlight button: each tap switches the flashlight over. */
internal class FlashlightClickListener(private val fragment: CameraFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val viewModel = fragment.viewModel
        // A null value counts as off, so the first tap switches it on.
        viewModel.setFlashlightEnabled(viewModel.isFlashlightEnabled.value != true)
    }
}
