/*
 * Hands the selected AutoCutTrackState, unchanged, to the overlay callback as the chosen music
 * track. It is ignored when no callback is set.
 */
package com.fenriro.sdk.veui.ui.widget

import autocut.AutoCutTrackState

internal class OverlayItemCallbackForwarder(private val overlayView: EditorOverlayView) : (AutoCutTrackState) -> Unit {
    override fun invoke(item: AutoCutTrackState) {
        overlayView.callback?.onMusicTrackSelected(item)
    }
}
