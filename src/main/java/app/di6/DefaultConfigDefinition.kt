/*
 * Koin definition that builds a default GifPickerConfigurations and ignores any passed parameters.
 */
package app.di6

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.giphy.GifPickerConfigurations

internal val DefaultConfigDefinition: Scope.(ParametersHolder) -> GifPickerConfigurations = {
    GifPickerConfigurations()
}
