package editor3

import android.util.Log
import app.binding.EditorOverlayBinding

class TimelineProgressListener(
    private val binding: EditorOverlayBinding,
    private val viewModel: EditorFragment
) : (Int) -> Unit {

    override fun invoke(positionMs: Int) {

        // Progress always reaches the overlay, even when no effect is being applied.
        binding.overlayView.setProgressPosition(positionMs)

        if (viewModel.l) {

            val currentPosition = positionMs

            val overlayView = binding.overlayView
            val viewState = overlayView.viewState

            // timeline effects can be applied only in these view states
            if (viewState != 102 && viewState != 103 && viewState != 108) {

                val message = "Wrong view state ($viewState) to apply timeline effect"

                Log.w("EditorOverlayView", message, null)

                Logger.delegate?.log("EditorOverlayView", message)

            } else {

                val timeLineEditor = overlayView.binding.timeLineEditor
                // Converts milliseconds to a timeline fraction, e.g. 1500 / 3000 gives 0.5.
                val position = currentPosition.toFloat() / timeLineEditor.e
                val effectsView = timeLineEditor.i.timelineEffects
                val effectsList = effectsView.getEffectsList()
                val current = timeLineEditor.g.current

                // The current effect only grows forward; an earlier position leaves its end
                // unchanged.
                if (position > current.end) {

                    current.end = position

                    // shift entries overlapped by the growing effect, drop the first one it fully covers
                    for (entry in effectsList) {

                        if (current.end > entry.start && current.start <= entry.start && entry != current) {
                            entry.start = current.end
                        }

                        if (current.start <= entry.start && current.end >= entry.end && entry != current) {
                            effectsList.remove(entry)
                            // Stops after one removal so the list is not iterated further after
                            // being modified.
                            break
                        }

                    }

                }

                // The list is written back even when nothing changed.
                effectsView.setEffectsList(effectsList)

            }

        }

    }

}
