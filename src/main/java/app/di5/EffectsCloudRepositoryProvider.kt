package app.di5

import app.effects.AssetResourceManager
import app.effects.ColorEffectRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Supplies the ColorEffectRepository singleton (the colour effects' cache), built over the scope's
 * shared AssetResourceManager.
 */
internal object EffectsCloudRepositoryProvider : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return ColorEffectRepository(
            resourceManager = scope.get<AssetResourceManager>()
        )
    }

}
