/*
 * Kind 0 casts target to p_2 and flips setPlaying on the e of its u0. A null playing state counts
 * as not playing, so playback starts. Any other kind toggles the camera activity's flashlight.
 */
package app.editor.callbacks2

import android.view.View
import com.fenriro.sdk.veui.ui.editor.v2.p_2
import ly.img.android.pesdk.ui.activity.CameraPreviewActivity

class CameraToggleClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val view24 = target as p_2
                with(view24.u0().e) {
                    setPlaying(playingState.value != true, false)}
            }
            else -> {
                val cameraPreviewActivity = target as CameraPreviewActivity
                cameraPreviewActivity.onToggleFlashLight(v)
            }
        }
    }
}
