package app.util2

import app.session.serialization.SerializableVideoSource
import app.video.resolution.VideoRecordRange

/**
 * Writes video ranges as the session's video sources: the editor's, the trimmer's and a theme's
 * videos.
 */
object VisualMapper {

    fun toVisuals(videos: List<VideoRecordRange>): List<SerializableVideoSource> = videos.map { range ->
        SerializableVideoSource(
            range.sourceUri,
            range.playFromMs,
            range.playToMs,
            range.durationMs,
            range.rotation,
            range.type,
            range.pipApplied,
            range.additionalAudioSourceUri,
            range.containsAudio,
        )
    }
}
