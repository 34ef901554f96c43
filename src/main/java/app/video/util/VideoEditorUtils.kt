/*
 * Koin-backed helpers for the video editor: injected validators and a support flag, plus
 * createVideoItem, which turns a media Uri into a full-length VideoRecordRange by reading its
 * duration, or returns null when the duration can't be read.
 */
package app.video.util

import android.content.Context
import android.net.Uri
import android.util.Log
import app.background.EditorMode
import app.dispatch.SupportCheck
import app.effects.ui.FileValidatorFactory
import logging.LoggerHolder
import app.media5.MediaDurationReader
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.Rotation
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.io.IOException

internal object VideoEditorUtils : KoinComponent {

    private const val TAG = "VideoEditorUtils"

    private val supportCheck: SupportCheck by inject()

    /**
     * Read once when the object is first initialized, so supportCheck is asked only that one time.
     */
    val isValidationEnabled = supportCheck.isSupported()

    val videoDataValidator: FileValidatorFactory by inject(named("videoDataValidator"))

    val imageDataValidator: FileValidatorFactory by inject(named("imageDataValidator"))

    fun createVideoItem(sourceUri: Uri, context: Context): VideoRecordRange? {
        var duration: Long
        val rotation = Rotation.ROTATION_0
        try {
            duration = MediaDurationReader(true)
                .getUriDurationMillis(context, sourceUri, null)
            // The range covers the whole file at normal speed, e.g. a 12000 ms file gives
            // playFromMs 0 and playToMs 12000.
            return VideoRecordRange(
                durationMs = duration,
                speed = 1.0f,
                sourceUri = sourceUri,
                playFromMs = 0,
                playToMs = duration,
                rotation = rotation,
                type = EditorMode.GALLERY,
                imageSourceUri = null,
                pipApplied = false,
                additionalAudioSourceVolume = 0f,
                containsAudio = true
            )
        } catch (ex: IllegalArgumentException) {
            // Only these two exception types are caught and lead to null; any other exception
            // reaches the caller.
            val message = "Cannot select track in MediaExtractor = $sourceUri"
            Log.w(TAG, message, null)
            LoggerHolder.logger?.log(TAG, message)
        } catch (ex: IOException) {
            val message = "Cannot extract duration of file = $sourceUri"
            Log.w(TAG, message, null)
            LoggerHolder.logger?.log(TAG, message)
        }
        return null
    }
}
