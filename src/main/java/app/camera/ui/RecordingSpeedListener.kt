/*
 * Maps a recording speed factor to the SpeedOption whose speed equals it and shows that option's
 * icon on the overlay. If no option matches, it uses X1.
 */
package app.camera.ui

import app.ui.binding.CameraBinding
import app.ui2.ScaleFactor

internal class RecordingSpeedListener(
    private val binding: CameraBinding,
) : (ScaleFactor) -> Unit {
    override fun invoke(speedValue: ScaleFactor) {
        binding.cameraOverlay.setRecordingSpeedIcon(
            SpeedOption.values()
                .firstOrNull { option: SpeedOption -> option.speed == speedValue }
                ?: SpeedOption.X1
        )
    }
}
