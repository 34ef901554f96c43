package com.fenriro.sdk.ve.flow

import app.effects6.TrimmerControls

/** Turns looping off on [trimmerControls] when [state] is an export state. */
class DismissLoaderAction(
    private val state: WelveFenActivity.ViewState,
    private val trimmerControls: TrimmerControls?
) : () -> Unit {
    override fun invoke() {
        // Other states, or null trimmerControls, make this a no-op.
        if (state is WelveFenActivity.ViewState.ExportVideo) {
            trimmerControls?.setLooping(false)
        }
    }
}
