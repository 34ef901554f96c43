package app.camera.settings

import app.media5.MediaClip
import java.util.Stack

/**
 * Object model of recorded video segments.
 */
class VideoRecordingTimeline(
    /**
     * Minimum duration in milliseconds
     */
    private val minDurationMs: Long
) {

    /**
     * State of this video recording timeline, i.e. set of video segments
     */
    val stack = Stack<MediaClip>()

    /**
     * Zero is allowed, and then even an empty timeline already meets the minimum.
     */
    init {
        if (minDurationMs < 0) {
            throw IllegalArgumentException("Invalid 'minDuration' = $minDurationMs, cannot be negative!")
        }
    }

    /**
     * @return [true] is there are no any segments, [false] otherwise
     */
    fun isEmpty() = stack.isEmpty()

    /**
     * @return copy of all video segments represented as [MediaClip] objects
     */
    val segments: List<MediaClip>
        get() = stack.toList()

    /**
     * @return total timeline duration
     */
    val totalDuration: Long
        get() = segments.sumBy { it.getDuration().toInt() }.toLong()

    /**
     * @return [true] is all the segments duration sum is equal or exceeds [minDurationMs],
     * [false] otherwise
     */
    fun hasMinimumDuration() = totalDuration >= minDurationMs

    /**
     * Equality needs the same segments in the same stack order and the same minimum duration.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoRecordingTimeline) return false
        return stack == other.stack && minDurationMs == other.minDurationMs
    }

    /**
     * Uses the same two fields as equals, so equal timelines get equal hash codes.
     */
    override fun hashCode(): Int = stack.hashCode() * 31 + minDurationMs.hashCode()

    override fun toString(): String = "VideoRecordingTimeline(stack=$stack, minDurationMs=$minDurationMs)"
}
