/*
 * Cancel callback for the delete-last-video dialog that removes the highlight from the timeline's
 * last entry.
 */
package app.camera.ui

internal class DeleteLastVideoCancelAction(
    private val fragment: CameraFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.binding.cameraOverlay.cameraOverlayBinding.timeline.resetLastEntryColor()
    }
}
