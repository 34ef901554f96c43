/*
 * Fills the overlay with an auto-cut track: sets state 111, writes the track name into
 * durationView and the artist into titleView, and loads the cover image with the rounding
 * dimension through u, then calls j?.z().
 */
package app.editor3

import android.net.Uri
import com.fenriro.sdk.veui.ui.widget.EditorOverlayView
import com.misavia.learning.R
import autocut.AutoCutTrackState

class AutoCutTrackBinder(
    private val overlay: EditorOverlayView
) : (AutoCutTrackState) -> Unit {

    override fun invoke(state: AutoCutTrackState) {
        with(overlay) {
            setState(111)

            with(binding) {
                durationView.text = state.autoCutTrack.trackName
                titleView.text = state.autoCutTrack.artist
                // Skipped entirely when u is null; the rest of the binding still runs.
                overlay.u?.loadWithSize(
                    autoCutTrackCover,
                    Uri.parse(state.autoCutTrack.imageUrl),
                    null,
                    resources.getDimensionPixelSize(R.dimen.auto_cut_music_collection_image_rounding),
                    false,
                    220
                )
            }

            j?.z()
        }
    }
}
