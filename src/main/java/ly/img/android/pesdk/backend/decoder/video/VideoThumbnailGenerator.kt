package ly.img.android.pesdk.backend.decoder.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.Closeable
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * Grabs single frames of a video as thumbnails.
 */
class VideoThumbnailGenerator private constructor() : Closeable {

    /** One thumbnail; null when the frame could not be read. */
    class Request(@JvmField val result: Bitmap?)

    /** Reads the frame nearest to the time, scaled to the size, and hands it to the callback. */
    fun requestThumbnail(source: VideoSource, timeInUs: Long, width: Int, height: Int, callback: (Request) -> Unit) {
        val frame = runCatching {
            val retriever = source.createMetadataRetriever()
            try {
                retriever.getScaledFrameAtTime(timeInUs, MediaMetadataRetriever.OPTION_CLOSEST, width, height)
            } finally {
                retriever.release()
            }
        }.getOrNull()
        callback(Request(frame))
    }

    override fun close() {}

    companion object {
        @JvmStatic
        fun acquire() = VideoThumbnailGenerator()
    }
}
