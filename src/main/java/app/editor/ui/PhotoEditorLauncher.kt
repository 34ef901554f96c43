/*
 * A launch request aimed at PhotoEditorActivity whose start opens the editor for a result. When
 * permissions are held the intent starts at once; otherwise a PermissionRequestTask runs on the
 * main thread with a RetryLaunchCallback that starts the same intent after a grant.
 */
package app.editor.ui

import android.app.Activity
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.utils.ThreadUtils
import permission.PermissionRequest
import permission.PermissionRequestTask

class PhotoEditorLauncher(activity: Activity) : ClassLaunchRequest(activity, PhotoEditorActivity::class.java){

    fun start(context: Activity, requestCode: Int) {
        val request: EditorLaunchRequest = this
        val context = EditorLaunchRequest.ActivityRef(context)
        val typedContext = context.callback
        val permission = emptyArray<String>()

        // Start right away when the permissions are held, otherwise request them first
        if (PermissionRequest.hasAllPermissions(typedContext, permission)) {
            typedContext.startActivityForResult(intent, requestCode)
        } else {
            // The request code is carried into the callback so the later launch reports under the
            // same code.
            val callback = RetryLaunchCallback(context, request, requestCode)
            val request2 = PermissionRequestTask(context, permission, callback)
            ThreadUtils.runOnMainThread(request2)

        }
    }

}
