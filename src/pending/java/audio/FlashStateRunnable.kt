/*
 * Runs one of two UI updates chosen by kind, casting activity and state to the types that branch
 * needs, so a mismatched pair throws ClassCastException. Kind 0 passes a DecoderStats to G on the
 * player's b. Any other kind refreshes the camera preview's flash label and HDR toggle, stores the
 * HDR flag, and then calls e on the camera state.
 */
package audio

import android.view.View
import camera.FlashMode
import com.misavia.learning.R
import counters.DecoderStats
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity

class FlashStateRunnable(val kind: Int, val activity: Any, val state: Any) : Runnable {

  override fun run() {
    when (kind) {
      0 -> {
        val player = activity as androidx.media3.exoplayer.audio.c_2.a_2
        val audioOutputProvider = state as DecoderStats
        synchronized(audioOutputProvider) {
        }
        val listeners = player.b
        listeners.G(audioOutputProvider)
      }

      else -> updateFlashButton()
    }
  }

  private fun updateFlashButton() {
    val activity = activity as CameraPreviewActivity
    val state = state as ly.img.android.acs.b_2.b_3

    val flashMode = activity.o?.flashMode
    val res = activity.resources
    // A null flash mode, or a null o, falls through to the off label.
    activity.q?.text = when (flashMode) {
      FlashMode.AUTO -> res.getString(R.string.pesdk_camera_button_flashAuto)
      FlashMode.ON -> res.getString(R.string.pesdk_camera_button_flashOn)
      else -> res.getString(R.string.pesdk_camera_button_flashOff)
    }

    // HDR counts as on only when l() returns 17.
    val hdrMode = state.l() == 17
    // Persist the HDR flag, then notify the state listeners
    val cameraState = activity.k0()
    val hdrModeSetting = cameraState.v
    synchronized(hdrModeSetting) {
      ly.img.android.pesdk.utils.a0_2.a.edit().putBoolean(hdrModeSetting.a.a, hdrMode).apply()
    }
    cameraState.e("CameraState.HDR_MODE", false)
    activity.s?.isChecked = hdrMode

    // A null o counts as unsupported, so the toggle is hidden but keeps its space in the layout.
    val isSupported = activity.o?.c() == true
    activity.s?.visibility = if (isSupported) View.VISIBLE else View.INVISIBLE
  }
}
