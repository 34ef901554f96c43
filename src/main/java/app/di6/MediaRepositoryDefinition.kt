/*
 * Builds a ThumbnailLoader from the Android context plus three dependencies resolved by type from
 * the Koin scope.
 */
package app.di6

import org.koin.android.ext.koin.androidContext

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.background.ThumbnailLoader

private val MediaRepositoryDefinition: Scope.(ParametersHolder) -> Any = {
    ThumbnailLoader(
        androidContext(),
        get(),
        get(),
        get()
    )
}
