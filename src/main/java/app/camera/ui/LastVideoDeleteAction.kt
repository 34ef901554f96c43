/*
 * Confirm callback for the delete-last-video dialog that asks the fragment to delete the last
 * record.
 */
package app.camera.ui

internal class LastVideoDeleteAction(
    private val fragment: CameraFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.deleteLastRecord()
    }
}
