package app.camera.ui

import android.content.ComponentCallbacks
import app.background.MediaSelectionHandler

class KoinInjectConfigStore(
    private val callbacks: ComponentCallbacks
) : () -> MediaSelectionHandler {
    /**
     * The lookup runs on every call, by type alone, with no qualifier.
     */
    override fun invoke(): MediaSelectionHandler = fx.b_2.h(callbacks).a(null, MediaSelectionHandler::class, null)
}
