/*
 * Immutable record pairing one track's identity, bounds and display fields with the video ranges
 * and timed visual effects used with it.
 */
package app.autocut

import app.effects.model.VisualTimedEffect
import app.video.resolution.VideoRecordRange

data class AutoCutTheme(
    val trackId: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val trackName: String,
    val trackArtist: String,
    val trackUrl: String,
    val trackImg: String,
    val videos: List<VideoRecordRange>,
    val effects: List<VisualTimedEffect>
)
