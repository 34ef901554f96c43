/*
 * Koin definition that assembles CaptionsSettings from three scope lookups: the Uri registered
 * under the qualifier exportDir, the CaptionsSettingsProvider and the Cropper, passed in
 * constructor order.
 */
package app.di

import android.net.Uri
import crop.Cropper
import app.export.CaptionsSettings
import app.captions.settings.CaptionsSettingsProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object ExportDefinition : (Scope, ParametersHolder) -> CaptionsSettings {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CaptionsSettings {
        return CaptionsSettings(
            scope.get<Uri>(named("exportDir")),
            scope.get<CaptionsSettingsProvider>(),
            scope.get<Cropper>()
        )
    }
}
