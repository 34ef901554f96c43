package app.di6

import g0.g

// Parameters passed when resolving the media data provider.
internal val DefaultFalseProvider = { g(false) }
