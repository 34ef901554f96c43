package com.fenriro.sdk.ve.flow

import app.background.MediaSelectionHandler
import android.content.ComponentCallbacks
import di.getScope

/** Resolves [MediaSelectionHandler] from the scope of the given component. */
class MediaProcessorResolver(private val callbacks: ComponentCallbacks) : () -> MediaSelectionHandler {
    /**
     * Looked up again on every call rather than cached, so it follows the component's current
     * scope.
     */
    override fun invoke(): MediaSelectionHandler =
        callbacks.getScope().get(null, MediaSelectionHandler::class, null)
}
