package tasks

import android.view.View
import camera.FlashMode
import com.misavia.learning.R
import ly.img.android.camera.CameraController
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity

/**
 * The camera screen's flash and HDR controls after a camera state change: the flash label, the
 * remembered HDR mode and the HDR switch. (The camera screen's half of the merged
 * `audio/FlashStateRunnable`, whose other half serves an audio player that stands nowhere.)
 */
class UiUpdateRunnable(val activity: CameraPreviewActivity, val state: CameraController.CameraState) : Runnable {

  override fun run() {
    val flashMode = activity.cameraView?.flashMode
    val res = activity.resources
    // Any mode other than AUTO or ON, including a null camera, shows the "off" label.
    activity.flashButtonLabel?.text = when (flashMode) {
      FlashMode.AUTO -> res.getString(R.string.pesdk_camera_button_flashAuto)
      FlashMode.ON -> res.getString(R.string.pesdk_camera_button_flashOn)
      else -> res.getString(R.string.pesdk_camera_button_flashOff)
    }

    // Any other mode leaves HDR off.
    val hdrMode = state.rotation == 17
    // Persist the HDR flag, then notify the state listeners
    val cameraState = activity.cameraState
    cameraState.hdrMode = hdrMode
    cameraState.dispatchEvent("CameraState.HDR_MODE", false)
    activity.hdrButton?.isChecked = hdrMode

    // A null camera counts as unsupported; INVISIBLE keeps the switch's layout space.
    val isSupported = activity.cameraView?.isHdrSupported == true
    activity.hdrButton?.visibility = if (isSupported) View.VISIBLE else View.INVISIBLE
  }
}
