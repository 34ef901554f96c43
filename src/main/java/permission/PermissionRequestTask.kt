package permission

import androidx.core.app.ActivityCompat
import app.editor.ui.EditorLaunchRequest

/**
 * Asks the activity for the permissions that it doesn't hold yet; the answer reaches the listener
 * through [PermissionDispatcher]. With every permission held, the listener hears at once.
 */
class PermissionRequestTask(
    private val activityRef: EditorLaunchRequest.ActivityRef,
    private val permissions: Array<String>,
    private val listener: PermissionRequest.ImageLoadListener
) : Runnable {

    override fun run() {
        val activity = activityRef.callback
        if (PermissionRequest.hasAllPermissions(activity, permissions)) {
            listener.onGranted()
        } else {
            ActivityCompat.requestPermissions(activity, permissions, PermissionDispatcher.register(listener))
        }
    }
}
