package app.util2

import app.session.serialization.SerializableVideoSource
import app.video.resolution.VideoRecordRange

/**
 * Writes a theme's videos as the session's video sources, field for field as the session writes
 * the editor's own videos.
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
