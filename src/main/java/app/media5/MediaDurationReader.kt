/*
 * Reads a media track's duration with MediaExtractor, in microseconds, and the public path and URI
 * entry points return it in milliseconds. Each entry creates an extractor, sets its source through
 * readDuration and passes it to getTrackDuration. getTrackDuration picks the first track whose
 * MIME contains the audio or video prefix and releases the extractor before it returns or throws.
 * Durations of content URIs are cached in ThumbnailCache under URI and track kind.
 */
package app.media5

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.webkit.URLUtil
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.max

class MediaDurationReader(private val isVideo: Boolean = true) {
    @Throws(IllegalArgumentException::class, IOException::class)
    fun getTrackDuration(extractor: MediaExtractor): Long {
        val mimeType = if (isVideo) VIDEO_MIME_TYPE else AUDIO_MIME_TYPE
        // MIME is matched by substring, and indexOfFirst gives -1 when no track matches.
        val index = (0 until extractor.trackCount).indexOfFirst { i ->
            return@indexOfFirst extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).let {
                it?.contains(mimeType) == true
            }
        }

        if (index == -1) {
            extractor.release()
            throw IllegalArgumentException("No track with MIME type $mimeType")
        }

        extractor.selectTrack(index)
        val inputFormat = extractor.getTrackFormat(index)

        // KEY_DURATION is in microseconds; when present, no samples are read.
        if (inputFormat.containsKey(MediaFormat.KEY_DURATION)) {
            extractor.release()
            return inputFormat.getLong(MediaFormat.KEY_DURATION)
        }

        // Without a declared duration, it seeks to the sync sample closest to the end, then
        // advances to the last sample, keeping the largest sample time seen.
        extractor.seekTo(Long.MAX_VALUE, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
        var duration = extractor.sampleTime

        while (extractor.advance()) {
            duration = max(duration, extractor.sampleTime)
        }

        extractor.release()

        return duration
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    fun getUriDurationMillis(context: Context, uri: Uri, headers: Map<String, String>?): Long {
        return TimeUnit.MICROSECONDS.toMillis(if (URLUtil.isContentUrl(uri.toString())) {
            val cacheKey = CacheKey(uri, isVideo)
            val cache = ThumbnailCache.cache
            // Cached values are stored in microseconds; only content URIs are cached, and other
            // URIs are read on every call.
            val cached = cache.get(cacheKey) as Long?
            if (cached != null) {
                cached
            } else {
                val duration = MediaExtractor().readDuration { setDataSource(context, uri, headers) }
                cache.put(cacheKey, duration)
                duration
            }
        } else {
            MediaExtractor().readDuration { setDataSource(context, uri, headers) }
        })
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    fun getPathDurationMillis(path: String): Long {
        return TimeUnit.MICROSECONDS.toMillis(MediaExtractor().readDuration { setDataSource(path) })
    }

    /** The extractor is released when its source can't be set, as getTrackDuration releases it. */
    private inline fun MediaExtractor.readDuration(setSource: MediaExtractor.() -> Unit): Long {
        try {
            setSource()
        } catch (e: Exception) {
            release()
            throw e
        }
        return getTrackDuration(this)
    }

    companion object {
        private const val AUDIO_MIME_TYPE = "audio/"
        private const val VIDEO_MIME_TYPE = "video/"
    }
}
