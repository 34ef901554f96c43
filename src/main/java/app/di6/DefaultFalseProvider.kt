package app.di6

import org.koin.core.parameter.parametersOf

// Parameters passed when resolving the media data provider.
internal val DefaultFalseProvider = { parametersOf(false) }
