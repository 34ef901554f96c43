/*
 * Builds cache keys from Uri data. For android.resource URIs the key adds the current night-mode
 * bits, so day and night variants get separate keys. Any other URI is keyed by its string alone.
 */
package imagekeys

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import request.RequestOptions

/**
 * Keys of android.resource URIs include the night-mode bits of the current uiMode.
 */
class UriKeyFactory : KeyFactory {
    override fun keyFor(data: Any, options: RequestOptions): String {
        // This is an unchecked cast, so data that is not a Uri throws ClassCastException.
        val uri = data as Uri
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            val packageName = uri.toString()
            // The key is the URI, a dash, then uiMode masked to its night bits, for example
            // UI_MODE_NIGHT_YES in dark mode.
            val resources = options.context.resources
            "$packageName-${resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK}"
        } else {
            uri.toString()
        }
    }
}
