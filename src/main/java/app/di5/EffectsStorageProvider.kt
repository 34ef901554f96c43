/*
 * Builds the AssetResourceManager from the application's bundled assets and its private files
 * directory; EffectsModule registers it as a singleton.
 */
package app.di5

import app.effects.AssetResourceManager
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EffectsStorageProvider : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return AssetResourceManager(
            scope.androidApplication().assets,
            scope.androidApplication().filesDir
        )
    }

}
