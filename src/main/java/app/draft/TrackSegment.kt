package app.draft

import app.effects.ui.TrackData

/**
 * A part of the camera's music track under a run of camera clips: it starts at startMs on the
 * timeline, plays the track from fromMs, for durationMs.
 */
data class TrackSegment(
    val track: TrackData,
    val startMs: Long,
    val fromMs: Long,
    val durationMs: Long
)
