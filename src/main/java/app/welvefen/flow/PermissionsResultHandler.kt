/*
 * Handles the result of a multi-permission request. If no entry is denied, including an empty map,
 * the activity starts its current mode. Otherwise the denied names are collected, any
 * CameraFragment is removed, and an info dialog is shown. When rationale applies to every denied
 * permission, the dialog asks again. Otherwise it sends the user to app settings. Backing out of
 * either dialog finishes the activity.
 */
package app.welvefen.flow

import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentManager
import app.camera.ui.CameraFragment
import app.core.ext.openAppSettings
import app.view.FragmentNavigator
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.misavia.learning.R

internal class PermissionsResultHandler(
    private val activity: WelveFenActivity
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result.containsValue(false)) {
            // For example, {CAMERA=true, RECORD_AUDIO=false} gives [RECORD_AUDIO].
            val deniedPermissions = result.filterValues { granted -> !granted }.keys.toTypedArray()
            handleDeniedPermissions(deniedPermissions)
        } else {
            activity.startCurrentMode()
        }
    }

    private fun handleDeniedPermissions(deniedPermissions: Array<String>) {
        if (activity.findFragment("CameraFragment", CameraFragment::class.java) != null) {
            // The inclusive pop removes the "CameraFragment" back stack entry together with every
            // entry above it.
            activity.supportFragmentManager.popBackStack("CameraFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // all() needs rationale for every denied permission. If even one denied permission returns
        // false, the settings dialog is shown instead.
        val shouldShowPermissionRationale = deniedPermissions.all(activity::shouldShowRequestPermissionRationale)
        if (shouldShowPermissionRationale) {
            // Permission not granted, but not checked "Never ask again" either
            FragmentNavigator.showInfoDialog(
                fragmentManager = activity.supportFragmentManager,
                description = activity.getPermissionDescription(),
                buttonText = activity.getString(R.string.permission_dialog_allow),
                onConfirm = {
                    activity.mediaPermissionLauncher.launch(activity.getRequiredPermissions())
                },
                onBack = { activity.finish() }
            )
        } else {
            // User checked "Never ask again"
            FragmentNavigator.showInfoDialog(
                fragmentManager = activity.supportFragmentManager,
                description = activity.getPermissionDescription(),
                buttonText = activity.getString(R.string.permission_dialog_settings),
                onConfirm = { activity.openAppSettings() },
                onBack = { activity.finish() }
            )
        }
    }
}
