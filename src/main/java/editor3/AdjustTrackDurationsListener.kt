/*
 * Forwards each AdjustTrackDurations value it is invoked with to the overlay view, without
 * changing it.
 */
package editor3

import app.binding.EditorOverlayBinding

class AdjustTrackDurationsListener(private val binding: EditorOverlayBinding) :
    Function1<EditorViewModel.AdjustTrackDurations, Unit> {
    override fun invoke(p1: EditorViewModel.AdjustTrackDurations) {
        binding.overlayView.setAdjustTrackDurations(p1)
    }
}
