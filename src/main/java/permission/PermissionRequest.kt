package permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * The photo editor's runtime permissions: what its export asks for, and whether a context holds
 * them.
 */
object PermissionRequest {

    /** Asked for before an export from Android 13 on, so that the export can notify its progress. */
    @JvmField
    val REQUIRED_PERMISSIONS = arrayOf("android.permission.POST_NOTIFICATIONS")

    /** True when every permission is granted; an empty array gives true. */
    @JvmStatic
    fun hasAllPermissions(context: Context, permissions: Array<String>): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /** Told the answer to a permission request. */
    interface ImageLoadListener {
        fun onGranted()
        fun onDenied()
    }
}
