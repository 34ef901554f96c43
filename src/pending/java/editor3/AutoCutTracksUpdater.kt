/*
 * Sends the auto-cut tracks from each state to the overlay view. When the music state's
 * scrollToTop flag is true, the same tracks are also set as the music list and the list scrolls to
 * the top. A null flag counts as false.
 */
package editor3

import autocut.AutoCutTrackState
import binding.EditorViewBinding
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView

internal class AutoCutTracksUpdater(
    private val binding: EditorViewBinding,
) : Function1<EditorViewModel.AutoCutTracksState, Unit> {
    override fun invoke(state: EditorViewModel.AutoCutTracksState) {
        val overlay: EditorOverlayView = binding.overlayView
        val allTracks: List<AutoCutTrackState> = state.autoCutTracks
        overlay.setAutoCutTracks(allTracks)
        val scrollToTop: Boolean = state.musicState.scrollToTop ?: false
        if (scrollToTop) {
            overlay.setMusicListAndScrollToTop(allTracks)
        }
    }
}
