/*
 * Koin definition that yields the giphyRating string of the scope's GifPickerConfigurations, read
 * at the moment the definition is resolved.
 */
package app.di6

import app.giphy.GifPickerConfigurations
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val singleFieldAccessDefinition: Scope.(ParametersHolder) -> String = { get<GifPickerConfigurations>().giphyRating }
