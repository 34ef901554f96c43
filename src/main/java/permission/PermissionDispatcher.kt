package permission

import android.content.pm.PackageManager

/**
 * Keeps the listeners of the permission requests in flight by request code; the activity hands
 * each answer on from onRequestPermissionsResult.
 */
object PermissionDispatcher {

    private val listeners = HashMap<Int, PermissionRequest.ImageLoadListener>()
    private var lastRequestCode = 0

    /** A request code of its own for the listener, within the 16 bits that activities allow. */
    @JvmStatic
    fun register(listener: PermissionRequest.ImageLoadListener): Int = synchronized(listeners) {
        lastRequestCode = lastRequestCode % 0xFFFF + 1
        listeners[lastRequestCode] = listener
        lastRequestCode
    }

    /** A request answered with no results (the dialog was dismissed) counts as denied. */
    @JvmStatic
    fun dispatch(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val listener = synchronized(listeners) { listeners.remove(requestCode) } ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            listener.onGranted()
        } else {
            listener.onDenied()
        }
    }
}
