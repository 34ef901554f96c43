/*
 * Builds a CameraBinding from a fragment's created view by finding the overlay, wait dialog and
 * surface view among its descendants and using the root itself as the parent layout. Lookups run
 * in that fixed order and stop at the first one that returns null, which then raises a
 * NullPointerException naming that view's resource.
 */
package app.camera.ui

import android.view.SurfaceView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.ui.UiUtils
import app.ui.binding.CameraBinding
import com.fenriro.sdk.cameraui.ui.widget.CameraOverlayView
import com.fenriro.sdk.core.ui.widget.WaitDialogView
import com.misavia.learning.R

internal class CameraBindingFactory : (Fragment) -> CameraBinding {

    override fun invoke(fragment: Fragment): CameraBinding {
        val rootView = fragment.requireView()
        // Holds the ID about to be looked up and is advanced before each lookup, so the error
        // below names the first view that was not found.
        var missingId = R.id.cameraOverlayView
        val cameraOverlayView = UiUtils.findDescendantViewById(R.id.cameraOverlayView, rootView) as CameraOverlayView?
        if (cameraOverlayView != null) {
            // The root view itself is the camera parent layout
            val cameraParentView = rootView as ConstraintLayout
            missingId = R.id.cameraWaitDialog
            val cameraWaitDialog = UiUtils.findDescendantViewById(R.id.cameraWaitDialog, rootView) as WaitDialogView?
            if (cameraWaitDialog != null) {
                missingId = R.id.surfaceView
                val cameraSurfaceView = UiUtils.findDescendantViewById(R.id.surfaceView, rootView) as SurfaceView?
                if (cameraSurfaceView != null) {
                    return CameraBinding(
                        cameraOverlayView,
                        cameraParentView,
                        cameraWaitDialog,
                        cameraSurfaceView
                    )
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }
}
