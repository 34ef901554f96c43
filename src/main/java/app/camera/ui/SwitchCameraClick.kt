package app.camera.ui

import android.view.View
import app.camera.CameraFacing

/** Click handler that toggles between the front and the back camera. */
internal fun switchCameraClick(fragment: CameraFragment): (View) -> Unit = {
    val viewModel = fragment.viewModel
    val facing = viewModel.cameraFacing.value ?: CameraFacing.FRONT
    viewModel.setCameraFacing(if (facing == CameraFacing.FRONT) CameraFacing.BACK else CameraFacing.FRONT)
}
