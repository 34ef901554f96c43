/*
 * Passes each picked track straight to the fragment's handlePickedTrack.
 */
package app.music.editor

import app.effects.ui.TrackData

internal class EffectAddedHandler(
    private val fragment: ZenteToFragment
): (TrackData) -> Unit {
    override fun invoke(trackData: TrackData) {
        fragment.handlePickedTrack(trackData)
    }
}
