/*
 * On each playback position, moves the overlay's progress marker. While an effect is being
 * applied, it also stretches the current timeline effect up to that position, given as a fraction
 * of the timeline duration. Growing the effect moves the start of later overlapping entries to its
 * new end and removes at most one entry it fully covers. The list is then assigned back to the
 * effects view.
 */
package editor3

import android.util.Log
import app.binding.EditorOverlayBinding
import logging.LoggerHolder

class TimelineProgressListener(
    private val binding: EditorOverlayBinding,
    private val viewModel: EditorFragment
) : (Int) -> Unit {

    override fun invoke(positionMs: Int) {

        binding.overlayView.setProgressPosition(positionMs)

        if (viewModel.effectApplying) {

            val currentPosition = positionMs

            val overlayView = binding.overlayView
            val viewState = overlayView.viewState

            // timeline effects can be applied only in these view states
            if (viewState != 102 && viewState != 103 && viewState != 108) {

                val message = "Wrong view state ($viewState) to apply timeline effect"

                Log.w("EditorOverlayView", message, null)

                LoggerHolder.logger?.log("EditorOverlayView", message)

            } else {

                val timeLineEditor = overlayView.binding.timelineView
                // For example, 1500 ms on a 6000 ms timeline gives 0.25; the float conversion
                // keeps the division from truncating to 0.
                val position = currentPosition.toFloat() / timeLineEditor.duration
                val effectsView = timeLineEditor.binding.effectsTimeline
                val effectsList = effectsView.effectsList
                val current = timeLineEditor.effectsHistoryHolder.currentPosition

                // Only growth moves the end, so seeking backwards never shrinks the current
                // effect.
                if (position > current.endPosition) {

                    current.endPosition = position

                    // shift entries overlapped by the growing effect, drop the first one it fully covers
                    for (entry in effectsList) {

                        // An entry starting inside the grown effect is pushed to its end. The
                        // check below can then remove it if the effect also reaches the entry's
                        // end.
                        if (current.endPosition > entry.startPosition && current.startPosition <= entry.startPosition && entry != current) {
                            entry.startPosition = current.endPosition
                        }

                        if (current.startPosition <= entry.startPosition && current.endPosition >= entry.endPosition && entry != current) {
                            effectsList.remove(entry)
                            // The loop stops right after one removal, so at most one entry is
                            // dropped per position update.
                            break
                        }

                    }

                }

                effectsView.effectsList = effectsList

            }

        }

    }

}
