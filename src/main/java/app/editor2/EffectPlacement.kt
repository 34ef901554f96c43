/*
 * Describes where one effect sits: its index, the dimensions it maps from and to, its playback
 * window, its effect range and an optional overlay range. toString packs these into one log line.
 */
package app.editor2

import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange

internal data class EffectPlacement(
    val index: Int,
    val from: Dimensions,
    val to: Dimensions,
    val playbackStart: Long,
    val playbackEnd: Long,
    val effectStart: Int,
    val effectEnd: Int,
    val overlay: VideoRecordRange?,
) {
    override fun toString(): String {
        return "$index:playback=[$playbackStart-$playbackEnd]/effect=[$effectStart-$effectEnd]/$from --> $to"
    }
}
