package app.session2

import app.effects.ui.TrackData
import app.media5.MediaClip
import session.SessionType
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
     * Prints the type as its SessionType name (1 is NEW_SESSION) instead of the raw integer.
     */
    override fun toString(): String {
        return "Session(type=${SessionType.values().getOrNull(type - 1)}, videoRecords=$videoRecords, musicTrack=${musicTrack})"
    }
}
