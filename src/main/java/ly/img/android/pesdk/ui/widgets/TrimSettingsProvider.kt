/*
 * Returns the TrimSettings model from the host's state handler, fetched again on each invocation.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.TrimSettings
import app.editor.ui.StateHandlerOwner as StateHandlerProvider

class TrimSettingsProvider(host: StateHandlerProvider) : () -> TrimSettings {
    private val host = host
    override fun invoke(): TrimSettings = host.stateHandler.getStateModel(TrimSettings::class.java)
}
