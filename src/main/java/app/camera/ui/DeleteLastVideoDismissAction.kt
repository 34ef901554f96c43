/*
 * Dismiss callback for the delete-last-video dialog that clears the last timeline entry's
 * highlight, as the cancel callback also does.
 */
package app.camera.ui

internal class DeleteLastVideoDismissAction(
    private val fragment: CameraFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.binding.cameraOverlay.cameraOverlayBinding.timeline.resetLastEntryColor()
    }
}
