/*
 * Resolves the unqualified MediaSelectionHandler from Koin each time it is invoked; it keeps no
 * reference to the result.
 */
package app.camera.ui

import android.content.ComponentCallbacks
import app.background.MediaSelectionHandler
import org.koin.android.ext.android.getKoin

class KoinInjectConfigStore(
    private val callbacks: ComponentCallbacks
) : () -> MediaSelectionHandler {
    override fun invoke(): MediaSelectionHandler = callbacks.getKoin().get(MediaSelectionHandler::class, null)
}
