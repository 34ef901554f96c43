/*
 * Separates cached video and audio durations for one URI.
 */
package app.media5

import android.net.Uri

data class CacheKey(val uri: Uri, val isForVideo: Boolean)
