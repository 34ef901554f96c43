package app.session2

import app.effects.ui.TrackData
import app.media5.MediaClip
import unnamed.SmartlookUtils
import java.io.Serializable

/**
 * Session holding its type, video records and an optional music track.
 */
data class Session(
    val type: Int,
    val videoRecords: List<MediaClip>,
    val musicTrack: TrackData?,
) : Serializable {
    /**
     * Prints the type as a name from editorModeName instead of the raw integer.
     */
    override fun toString(): String {
        return "Session(type=${SmartlookUtils.editorModeName(type)}, videoRecords=$videoRecords, musicTrack=${musicTrack})"
    }
}
