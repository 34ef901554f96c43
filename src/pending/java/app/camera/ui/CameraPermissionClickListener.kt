package app.camera.ui

import android.view.View
import app.background.EditorLaunchMode
import app.view.IconLoader

internal class CameraPermissionClickListener(
    private val fragment: CameraFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val activity = fragment.requireActivity()

        // With gallery permissions granted the gallery opens in NORMAL mode, and otherwise they
        // are requested.
        if (IconLoader.hasPermissions(activity, IconLoader.galleryPermissions)) {
            val launchMode = EditorLaunchMode.NORMAL
            fragment.openGallery(launchMode)
        } else {
            fragment.requestGalleryPermissions()
        }
    }
}
