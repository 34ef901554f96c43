package com.fenriro.sdk.veui.ui.widget

import app.editor3.ActionableEffectCallback
import com.fenriro.sdk.core.effects.Effect

/**
 * The tiles of the masks, visual and time effects panels: the press and the release of a tile go
 * on to the overlay callback.
 */
internal class OverlayTimelineEffectListener(private val overlayView: EditorOverlayView) : ActionableEffectCallback {

    override fun onEffectPressed(effect: Effect) {
        overlayView.callback?.onEffectPressed(effect)
    }

    override fun onEffectReleased(effect: Effect) {
        overlayView.callback?.onEffectReleased(effect)
    }
}
