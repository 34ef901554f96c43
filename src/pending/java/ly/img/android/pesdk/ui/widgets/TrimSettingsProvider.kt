package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.TrimSettings
import statehandler.StateHandlerProvider

class TrimSettingsProvider(host: StateHandlerProvider) : () -> TrimSettings {
    private val host = host
    /**
     * Looks the state up on every call; nothing is cached.
     */
    override fun invoke(): TrimSettings = host.stateHandler.getState(TrimSettings::class.java)
}
