/*
 * Turns player positions into caption playback state. With no caption selected, it finds the
 * caption whose time range holds the position and publishes a PlayableSegment for it. With a
 * caption selected, it only stops playback at that caption's end.
 */
package app.captions2

import androidx.lifecycle.Observer
import dalsalor.PlayableSegment
import captions.CaptionsData

internal class PlayableSegmentObserver(private val viewModel: CaptionsViewModel) : Observer<Long> {

    override fun onChanged(value: Long) {
        // The position is truncated to Int before it is compared with the caption times.
        val position = value.toInt()
        val selected = viewModel.selectedCaption
        if (selected == null) {
            val captionsLiveData = viewModel.captionItems
            val list = captionsLiveData.value ?: emptyList()
            var segment: PlayableSegment? = null
            if (list.isNotEmpty()) {
                // Position 0 skips the search and always maps to segment 0 with false, even if the
                // first caption is checked.
                if (position != 0) {
                    for ((index, item) in list.withIndex()) {
                        val captions = item.data as CaptionsData
                        // Both ends are inclusive, and the loop breaks at the first hit, so a
                        // position on a shared boundary picks the earlier caption.
                        if (captions.startTime <= position && captions.endTime >= position) {
                            val checked = item.checked
                            segment = PlayableSegment(index, !checked)
                            break
                        }
                    }
                } else {
                    segment = PlayableSegment(0, false)
                }
            }
            val playableSegment = viewModel.playableSegment
            val previous = playableSegment.value
            // Only a found segment that differs from the current one is posted, so a position
            // between captions keeps the previous value.
            if (segment != null && previous != segment) {
                playableSegment.value = segment
            }
        } else {
            // stop once the selected captions have been played to their end
            val endMs = selected.endTime.toInt()
            if (position == endMs) {
                viewModel.playCaptions(false)
            }
            // Overshooting both stops playback and seeks back to the end, so an end of 4000 and a
            // position of 4030 seek to 4000.
            if (position > endMs) {
                viewModel.playCaptions(false)
                viewModel.seekToCaption(endMs)
            }
        }
    }
}
