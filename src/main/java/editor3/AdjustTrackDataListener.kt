/*
 * Forwards each AdjustTrackData value it is invoked with to the overlay view, unchanged.
 */
package editor3

import app.binding.EditorOverlayBinding

class AdjustTrackDataListener(private val binding: EditorOverlayBinding) :
    Function1<EditorViewModel.AdjustTrackData, Unit> {
    override fun invoke(p1: EditorViewModel.AdjustTrackData) {
        binding.overlayView.setAdjustTrackData(p1)
    }
}
