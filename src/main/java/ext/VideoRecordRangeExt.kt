package ext

import app.background.EditorMode
import app.playback.totalDuration
import app.video.resolution.VideoRecordRange

/** Each clip's played length in ms, in order. */
fun List<VideoRecordRange>.toDurations(): List<Long> = map { it.playToMs - it.playFromMs }

/** The played length of all clips together, in ms. */
fun List<VideoRecordRange>.totalDurationMs(): Long = totalDuration()

/** Whether any clip is a video whose range can be edited; a slideshow picture has none. */
fun List<VideoRecordRange>.hasEditableRanges(): Boolean =
    any { it.type != EditorMode.SLIDESHOW && it.type != EditorMode.CAMERA_SLIDESHOW }
