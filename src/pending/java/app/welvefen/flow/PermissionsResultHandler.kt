package app.welvefen.flow

import androidx.activity.result.ActivityResultCallback
import app.camera.ui.CameraFragment
import app.core.ext.openAppSettings
import app.navigation.popBackStackByTag
import app.view.showDialog
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.misavia.learning.R

/**
 * Handles a multi-permission result. A single denied entry sends the flow to the denial path; only
 * a result with no denials continues.
 */
internal class PermissionsResultHandler(
    private val activity: WelveFenActivity
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        // An empty result map has no false value, so it counts as fully granted.
        if (result.containsValue(false)) {
            val deniedPermissions = result.filterValues { granted -> !granted }.keys.toTypedArray()
            handleDeniedPermissions(deniedPermissions)
        } else {
            activity.n0()
        }
    }

    private fun handleDeniedPermissions(deniedPermissions: Array<String>) {
        // Removes the camera fragment from the back stack, if it is there, before either dialog is
        // shown.
        if (activity.findFragment("CameraFragment", CameraFragment::class.java) != null) {
            popBackStackByTag(activity.supportFragmentManager, "CameraFragment")
        }
        // all() means the re-ask dialog appears only when every denied permission can still be
        // asked for. One that cannot leads to the settings dialog. Cancelling either dialog
        // finishes the activity.
        val shouldShowPermissionRationale = deniedPermissions.all(activity::shouldShowRequestPermissionRationale)
        if (shouldShowPermissionRationale) {
            // Permission not granted, but not checked "Never ask again" either
            showDialog(
                context = activity.supportFragmentManager,
                message = activity.i0(),
                positiveButtonTitle = activity.getString(R.string.permission_dialog_allow),
                confirmAction = {
                    activity.q.launch(activity.l0())
                },
                cancelAction = { activity.finish() }
            )
        } else {
            // User checked "Never ask again"
            showDialog(
                context = activity.supportFragmentManager,
                message = activity.i0(),
                positiveButtonTitle = activity.getString(R.string.permission_dialog_settings),
                confirmAction = { activity.openAppSettings() },
                cancelAction = { activity.finish() }
            )
        }
    }
}
