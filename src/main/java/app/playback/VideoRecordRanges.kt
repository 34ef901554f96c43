package app.playback

import app.media5.MediaClip
import app.video.resolution.VideoRecordRange

/**
 * The played length of the ranges together: each counts from playFromMs to playToMs.
 */
fun List<VideoRecordRange>.totalDuration(): Long = sumOf { it.playToMs - it.playFromMs }

/**
 * The range for the logs: its played span, its source's length and its source.
 */
fun VideoRecordRange.describeSegment(): String = "[$playFromMs - $playToMs] ms/ $durationMs ms/ $sourceUri"

/**
 * The clip as a range of the editor's timeline, through the clip's own accessors (MediaClip names
 * the range's pip flag isReversed, its containsAudio isMuted, its extra audio Uri and volume
 * getOutputUri and getVolume).
 */
fun MediaClip.toSegment(): VideoRecordRange = VideoRecordRange(
    durationMs = getDuration(),
    speed = speed,
    sourceUri = sourceUri,
    mimeType = getLabel(),
    playFromMs = getStartTime(),
    playToMs = getEndTime(),
    rotation = rotation,
    type = type,
    imageSourceUri = null,
    pipApplied = isReversed(),
    additionalAudioSourceUri = getOutputUri(),
    additionalAudioSourceVolume = getVolume(),
    containsAudio = isMuted()
)
