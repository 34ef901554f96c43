/*
 * Tracks the playback position for captions. With no caption selected, it posts the segment under
 * the position as the playable segment when that changes; with one selected, it stops at that
 * caption's end.
 */
package app.objecteditor.viewmodel

import android.util.Log
import androidx.lifecycle.Observer
import dalsalor.PlayableSegment
import g50.LoggerHolder

class CaptionsPositionObserver(private val viewModel: ObjectEffectEditorViewModel) : Observer<Int> {
    override fun onChanged(position: Int) {
        val selectedCaption = viewModel.selectedCaption
        if (selectedCaption == null) {
            val updatedPlayable = viewModel.checkableCaptions.value.orEmpty()
            if(updatedPlayable.isNotEmpty()) {
                // Position 0 gives segment 0 with false. Elsewhere the first segment whose
                // inclusive range holds the position wins, with its checked flag inverted, and no
                // match gives null, so nothing is posted. With segments 0–1000 and 1000–2000,
                // position 1000 picks index 0.
                val playable = if (position == 0) {
                    PlayableSegment(0, false)
                } else {
                    var found: PlayableSegment? = null
                    for ((index, segment) in updatedPlayable.withIndex()) {
                        val segmentData = segment.data
                        val checked = !segment.checked
                        if (segmentData.startTime <= position && position <= segmentData.endTime) {
                            found = PlayableSegment(index, checked)
                            break
                        }
                    }
                    found
                }

                val previous =
                    viewModel.playableSegment.value

                if (playable != null && previous != playable) {
                    // Changed!
                    val message =
                        "Playable segment is changed: position = $position ms, new = $playable, previous = $previous"
                    Log.d("CaptionsProcessor", message)
                    LoggerHolder.auditor?.log("CaptionsProcessor", message)
                    viewModel.playableSegment.postValue(playable)
                }
            }
        } else {
            val caption = selectedCaption
            val end = caption.endTime.toInt()
            if (position == end) {
                // Stop when the caption end is reached
                viewModel.playCaptions(false)
            }
            // With an end of 3000, position 3000 only stops playback, while 3040 stops and seeks
            // back to 3000.
            if (position > end) {
                // Position passed the caption end: stop and move cursor back to the end
                viewModel.playCaptions(false)
                viewModel.seekToCaption(end)
            }
        }
    }
}
