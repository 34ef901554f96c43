/*
 * Click handler that opens the gallery in normal launch mode when all storage permissions are
 * granted, and otherwise asks the fragment to request them.
 */
package app.camera.ui

import android.view.View
import app.background.EditorLaunchMode
import app.view.IconLoader
import app.view.IconLoader.hasAllPermissions

internal class CameraPermissionClickListener(
    private val fragment: CameraFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val activity = fragment.requireActivity()

        // Permissions are checked again on every click, so a grant made after the listener was
        // created takes effect.
        if (activity.hasAllPermissions(IconLoader.STORAGE_PERMISSIONS)) {
            val launchMode = EditorLaunchMode.NORMAL
            fragment.openGallery(launchMode)
        } else {
            fragment.requestGalleryPermissions()
        }
    }
}
