/*
 * Koin definition returning a GifPickerConfigurations built from a fixed literal key string; the
 * scope and parameters are not used.
 */
package app.di

import app.giphy.GifPickerConfigurations
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KeyDefinition : (Scope, ParametersHolder) -> GifPickerConfigurations {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GifPickerConfigurations {
        return GifPickerConfigurations("YOUR_API_KEY")
    }
}
