package ly.img.android.pesdk.backend.decoder.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.Closeable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * Grabs single frames of a video as thumbnails.
 */
class VideoThumbnailGenerator private constructor() : Closeable {

    /** One thumbnail; null when the frame could not be read. */
    class FrameRequest(
        @JvmField val result: Bitmap?,
        @JvmField val videoSource: VideoSource,
        @JvmField val timeInNanoseconds: Long,
        @JvmField val payload: Long = 0L
    )

    /** Reads the frames that [requestThumbnail] with a payload asks for, one after another. */
    private val worker = lazy { Executors.newSingleThreadExecutor() }

    /** Reads the frame nearest to the time, scaled to the size, and hands it to the callback. */
    fun requestThumbnail(source: VideoSource, timeInUs: Long, width: Int, height: Int, callback: (FrameRequest) -> Unit) {
        callback(FrameRequest(readFrame(source, timeInUs, width, height), source, TimeUnit.MICROSECONDS.toNanos(timeInUs)))
    }

    /**
     * Reads the frame nearest to the time (in nanoseconds) on the generator's thread and hands it,
     * with the payload, to the callback there; closing the returned request drops it if it has not
     * begun.
     */
    fun requestThumbnail(
        source: VideoSource, timeInNanoseconds: Long, width: Int, height: Int, payload: Long,
        callback: (FrameRequest) -> Unit
    ): Closeable {
        val future = worker.value.submit {
            val frame = readFrame(source, TimeUnit.NANOSECONDS.toMicros(timeInNanoseconds), width, height)
            callback(FrameRequest(frame, source, timeInNanoseconds, payload))
        }
        return Closeable { future.cancel(false) }
    }

    private fun readFrame(source: VideoSource, timeInUs: Long, width: Int, height: Int): Bitmap? = runCatching {
        val retriever = source.createMetadataRetriever()
        try {
            retriever.getScaledFrameAtTime(timeInUs, MediaMetadataRetriever.OPTION_CLOSEST, width, height)
        } finally {
            retriever.release()
        }
    }.getOrNull()

    /** Stops reading frames; requests not yet begun are dropped. */
    fun release() {
        if (worker.isInitialized()) {
            worker.value.shutdownNow()
        }
    }

    override fun close() { release() }

    companion object {
        @JvmStatic
        fun acquire() = VideoThumbnailGenerator()
    }
}
