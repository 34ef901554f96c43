/*
 * Passes each seek progress value to the overlay's action callback, and is skipped when no
 * callback is set.
 */
package com.fenriro.sdk.cameraui.ui.widget

internal class CameraOverlayIntAdapter(private val overlayView: CameraOverlayView) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        overlayView.actionCallback?.onSeekProgress(
            progress = progress
        )
    }
}
