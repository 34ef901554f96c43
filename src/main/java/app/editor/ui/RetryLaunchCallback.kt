/*
 * Forwards permission outcomes to the activity's own listener, if it has one; on a grant it also
 * starts the stored launch intent for a result with the saved request code.
 */
package app.editor.ui

import permission.PermissionRequest

class RetryLaunchCallback(
    private val holder: EditorLaunchRequest.ActivityRef,
    private val launcher: EditorLaunchRequest,
    private val requestCode: Int
) : PermissionRequest.ImageLoadListener {

    override fun onDenied() {
        holder.listener?.onDenied()
    }

    override fun onGranted() {
        holder.listener?.onGranted()
        val intent = launcher.intent
        holder.callback.startActivityForResult(intent, requestCode)
    }

}
