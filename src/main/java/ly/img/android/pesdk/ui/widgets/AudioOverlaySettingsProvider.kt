/*
 * Returns the AudioOverlaySettings model from the host's state handler, looking it up again on
 * every call, so the object can serve as a lazy supplier function.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import app.editor.ui.StateHandlerOwner as StateHandlerProvider

class AudioOverlaySettingsProvider(host: StateHandlerProvider) : () -> AudioOverlaySettings {
    private val host = host
    override fun invoke(): AudioOverlaySettings = host.stateHandler.getStateModel(AudioOverlaySettings::class.java)
}
