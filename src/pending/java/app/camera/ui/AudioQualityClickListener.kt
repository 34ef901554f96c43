/*
 * On click, shows the premium audio quality dialog if capture is active with a current video. It
 * then calls updateRecordButton with the negated isRecording value, counting null as true.
 */
package app.camera.ui

import app.camera.settings.CameraAlertType
import android.view.View

internal class AudioQualityClickListener(private val fragment: CameraFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        with(fragment.viewModel) {
            if (isCaptureActive() && getCurrentVideo() != null) {
                fragment.showPipHeadphonesDialog(CameraAlertType.PREMIUM_AUDIO_QUALITY)
            }
            updateRecordButton(!(isRecording.value ?: true))
        }
    }
}
