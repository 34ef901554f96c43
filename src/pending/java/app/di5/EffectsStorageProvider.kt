package app.di5

import app.effects.AssetResourceManager
import extensions.androidApplication
import parameter.ParametersHolder
import scope.KoinScope

internal object EffectsStorageProvider : (KoinScope, ParametersHolder) -> Any {

    override fun invoke(scope: KoinScope, parameters: ParametersHolder): Any {
        // Both values come from the application, so assets and files directory are process-wide.
        return AssetResourceManager(
            assetManager = scope.androidApplication().assets,
            files = scope.androidApplication().filesDir
        )
    }

}
