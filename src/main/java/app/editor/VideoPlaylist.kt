package app.editor

import app.effects.transition.TransitionData
import app.video.resolution.VideoRecordRange

/**
 * A seek position of -1 is the default when none is given.
 */
data class VideoPlaylist(
    val videos: List<VideoRecordRange>,
    val transitions: List<TransitionData>,
    val seekPositionMs: Long = -1L
)

/**
 * The playlist before any clip is posted: no videos, no transitions, no seek.
 */
val EMPTY_VIDEO_PLAYLIST = VideoPlaylist(emptyList(), emptyList())
