package app.di5

import app.effects.AssetResourceManager
import app.effects.MaskEffectsSource
import com.fenriro.sdk.ve.media.x_2
import parameter.ParametersHolder
import scope.KoinScope

/**
 * Supplies the MaskEffectsSource singleton, built over the scope's shared AssetResourceManager.
 */
internal object EffectsCloudRepositoryProvider : (KoinScope, ParametersHolder) -> Any {

    override fun invoke(scope: KoinScope, parameters: ParametersHolder): Any {
        return MaskEffectsSource(
            assetResourceManager = scope.get(null, AssetResourceManager::class, null) as AssetResourceManager,
            mediaUtils = x_2()
        )
    }

}
