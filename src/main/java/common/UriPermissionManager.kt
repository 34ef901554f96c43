package common

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Keeps the app's read access to picked media, so that a session restored later can still open
 * its clips.
 */
class UriPermissionManager {
    /** Only content Uris carry a grant; one that can't be kept is left as it is. */
    fun grantAccess(uris: List<Uri>, context: Context) {
        for (uri in uris) {
            if (uri.scheme != "content") continue
            try {
                context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: SecurityException) {
                // The picker gave no persistable grant for this Uri.
            }
        }
    }
}
