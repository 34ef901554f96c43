/*
 * Answers keyframe-time queries for one video uri and opens the FFmpeg extractor only when a query
 * first needs it. For a content uri or a path under the app's files directory, results are kept in
 * the shared bitmap cache under a key of uri, seek mode, direction and threshold. Other uris query
 * the extractor every time. close releases the extractor only if it was ever opened.
 */
package app.export4

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import com.fenriro.sdk.ve.media.FFmpegMediaExtractor
import java.io.Closeable
import java.io.IOException

/**
 *  [FFmpegMediaExtractor] wrapper with lazy creation of the extractor
 */
class MediaTimeSource(context: Context, private val uri: Uri, private val exactSeek: Boolean) :
    Closeable {
    private val extractor: Lazy<KeyframeSeeker> = lazy(LazyThreadSafetyMode.NONE) {
        // A null from open becomes an IOException in whichever getter first reads the value. The
        // lazy value stays unset, so the next read tries to open it again.
        val ext = FFmpegMediaExtractor.open(context, uri, exactSeek)
            ?: throw IOException("Failed to instantiate extractor")
        KeyframeSeeker(ext)
    }
    private val isLocal: Boolean = URLUtil.isContentUrl(uri.toString()) || (
            uri.path?.startsWith(
                context.filesDir.path
            ) == true)

    /**
     * @return sync frame or prev sync frame offset
     */
    fun getPrevSyncUs(usThreshold: Long): Long {
        if (isLocal) {
            val key = CacheKey(uri, exactSeek, false, usThreshold)
            val cache = BitmapCaches.bitmapCache
            // The cache is typed loosely, so a hit is cast to Long. A miss goes to the extractor
            // and stores its answer under the same key.
            return (cache[key] as Long?) ?: (extractor.value.previousKeyframe(usThreshold))
                .also { cache.put(key, it) }
        } else {
            return extractor.value.previousKeyframe(usThreshold)
        }
    }

    /**
     * @return sync frame or next sync frame offset
     */
    fun getNextSyncUs(usThreshold: Long): Long {
        if (isLocal) {
            val key = CacheKey(uri, exactSeek, true, usThreshold)
            val cache = BitmapCaches.bitmapCache
            return (cache[key] as Long?) ?: (extractor.value.nextKeyframe(usThreshold))
                .also { cache.put(key, it) }
        } else {
            return extractor.value.nextKeyframe(usThreshold)
        }
    }

    override fun close() {
        // Checking isInitialized means closing never opens an extractor just to release it.
        if (extractor.isInitialized()) {
            extractor.value.extractor.release()
        }
    }
}
