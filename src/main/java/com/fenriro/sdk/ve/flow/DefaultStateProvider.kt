package com.fenriro.sdk.ve.flow

import app.background.ClickThrottle

/** Creates a new [ClickThrottle] on each call. */
object DefaultStateProvider : () -> ClickThrottle {
    /**
     * Each call returns a fresh instance, so callers never share throttle state.
     */
    override fun invoke(): ClickThrottle = ClickThrottle()
}
