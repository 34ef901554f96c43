package com.fenriro.sdk.ve.flow

import app.effects.ui.Draft

/** Accepts a [Draft] and ignores it. */
object EventConsumer : (Draft) -> Unit {
    /**
     * The draft is dropped here; calling this has no side effect.
     */
    override fun invoke(event: Draft) {
    }
}
