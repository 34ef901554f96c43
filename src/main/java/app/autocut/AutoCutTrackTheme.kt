/*
 * Pairs a track's id and start and end bounds with its video ranges and visual effects.
 */
package app.autocut

import app.effects.model.VisualTimedEffect
import app.video.resolution.VideoRecordRange

data class AutoCutTrackTheme(
    val trackId: String,
    val trackStart: Long,
    val trackEnd: Long,
    val videos: List<VideoRecordRange>,
    val effects: List<VisualTimedEffect>,
)
