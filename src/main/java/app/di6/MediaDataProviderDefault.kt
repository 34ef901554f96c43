package app.di6

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Parameters passed when resolving the media data provider.
 */
val MediaDataProviderDefault: () -> ParametersHolder = { parametersOf(false) }
