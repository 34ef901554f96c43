package app.di6

import app.ui2.MusicLibraryContract
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The app's music library screen as the editor's and the camera's music picker; the scope and
 * parameters go unused here.
 */
val MusicTrackProviderDefinition = { _: Scope, _: ParametersHolder ->
    MusicLibraryContract()
}
