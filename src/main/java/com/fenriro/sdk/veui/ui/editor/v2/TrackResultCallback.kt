package com.fenriro.sdk.veui.ui.editor.v2

import app.effects.ui.TrackData

/**
 * The track picker's result block. The picker opens its own screen, and the chosen track reaches
 * the editor through the host (the flow activity's music callbacks), so nothing is left to do here.
 */
internal object TrackResultCallback : (TrackData) -> Unit {
    override fun invoke(track: TrackData) = Unit
}
