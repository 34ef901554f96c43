/*
 * Couples one caption entry with whether playback is currently active.
 */
package dalsalor

import captions.CaptionsData

data class CaptionsEditingData(
    val captionsData: CaptionsData,
    val isPlaying: Boolean
) {
}
