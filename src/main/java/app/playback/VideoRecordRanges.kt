package app.playback

import app.video.resolution.VideoRecordRange

/**
 * The played length of the ranges together: each counts from playFromMs to playToMs.
 */
fun List<VideoRecordRange>.totalDuration(): Long = sumOf { it.playToMs - it.playFromMs }
