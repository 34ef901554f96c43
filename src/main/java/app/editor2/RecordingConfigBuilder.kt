/*
 * Builds audio volume parameters for recorded ranges. It checks whether any range carries original
 * audio and whether any range has an extra audio source. It then scales each matching volume by
 * 100, or uses 0 when that audio is absent.
 */
package app.editor2

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.background.EditorMode
import app.effects.ui.AdvancedAudioVolumeParams
import app.effects.ui.VideoMetadataReader
import app.video.resolution.VideoRecordRange
import kotlin.math.roundToInt

class RecordingConfigBuilder(private val context: Context) {

    /**
     * True if a camera or PiP range records audio, or a gallery range has an audio track.
     */
    fun hasFlaggedGalleryRange(ranges: List<VideoRecordRange>): Boolean {
        val flaggedCamera = ranges.any { range ->
            (range.type == EditorMode.CAMERA || range.type == EditorMode.PIP) && range.containsAudio
        }
        val flaggedGallery = ranges.any { range ->
            range.type == EditorMode.GALLERY &&
                VideoMetadataReader.create(context, range.sourceUri)?.use { reader ->
                    val hasAudio = reader.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
                    // A missing has-audio key counts as having audio. Otherwise only a
                    // case-insensitive "yes" does, and a reader that cannot be created counts as
                    // no audio.
                    hasAudio == null || "yes".equals(hasAudio, ignoreCase = true)
                } == true
        }
        return flaggedCamera || flaggedGallery
    }

    fun buildConfig(
        originalVolume: Float,
        additionalVolume: Float,
        recordRanges: List<VideoRecordRange>
    ): AdvancedAudioVolumeParams {
        // Volumes are multiplied by 100 and rounded, so 0.8 gives 80.
        val flagged = hasFlaggedGalleryRange(recordRanges)
        // An additional source counts only when its Uri differs from Uri.EMPTY.
        val hasAdditional = recordRanges.any { it.additionalAudioSourceUri != Uri.EMPTY }
        return AdvancedAudioVolumeParams(
            if (flagged) (originalVolume * 100).roundToInt() else 0,
            if (hasAdditional) (additionalVolume * 100).roundToInt() else 0,
            flagged,
            hasAdditional
        )
    }

    fun buildConfigFromRepository(
        recordRanges: List<VideoRecordRange>,
        effectsRepository: EditorController
    ): AdvancedAudioVolumeParams {
        return buildConfig(effectsRepository.position, effectsRepository.volume, recordRanges)
    }
}
