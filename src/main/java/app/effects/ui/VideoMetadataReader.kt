/*
 * Reads video width, height and rotation through a MediaMetadataRetriever and derives a
 * rotation-aware aspect ratio. Instances come from create, and the caller must close them to
 * release the retriever.
 */
package app.effects.ui

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.dispatch.EMPTY
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.Rotation
import java.io.Closeable

internal class VideoMetadataReader(
    val retriever: MediaMetadataRetriever
) : Closeable {

    fun getWidth(): Int {
        val videoWidthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        // Missing metadata reads as 0; getHeight and getRotation follow the same rule.
        return videoWidthString?.toInt() ?: 0
    }

    fun getHeight(): Int {
        val videoHeightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        return videoHeightString?.toInt() ?: 0
    }

    fun getRotation(): Int {
        val rotationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        return rotationString?.toInt() ?: 0
    }

    fun getAspectRatio(): AspectRatio {
        val videoWidth = getWidth().toDouble()
        val videoHeight = getHeight().toDouble()
        val videoRotation = getRotation()

        // A ROTATION_90 or ROTATION_270 angle swaps the sides, so 1920 by 1080 rotated that way
        // gives 1080 / 1920 = 0.5625.
        val ratioValue = if (videoRotation == Rotation.ROTATION_90.angle ||
            videoRotation == Rotation.ROTATION_270.angle) {
            videoHeight / videoWidth
        } else {
            videoWidth / videoHeight
        }

        // Zero width and height give NaN, which fails this test and yields EMPTY.
        return if (ratioValue > 0.0) {
            AspectRatio(ratioValue)
        } else EMPTY
    }

    override fun close() {
        retriever.release()
    }

    companion object Factory {
        fun create(context: Context, videoUri: Uri): VideoMetadataReader? {
            return kotlin.runCatching {
                val retriever = MediaMetadataRetriever()
                try {
                    // A failed setDataSource releases the retriever before rethrowing, and
                    // runCatching turns the error into a null result.
                    retriever.setDataSource(context, videoUri)
                } catch (e: Throwable) {
                    retriever.release()
                    throw e
                }
                VideoMetadataReader(retriever)
            }.getOrNull()
        }
    }
}
