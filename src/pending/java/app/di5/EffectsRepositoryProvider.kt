package app.di5

import ar.renrenix.EffectsRepository
import ar.renrenix.EffectsState
import app.effects.AssetEffectsProvider
import app.effects.AssetResourceManager
import app.effects.MaskEffectsSource
import com.fenriro.sdk.ve.media.x_2
import data.local.effects.EffectsLocalDataSource
import extensions.androidApplication
import extensions.androidContext
import parameter.ParametersHolder
import scope.KoinScope

/**
 * Provides EffectsState wrapping an EffectsRepository. EffectsModule always creates it eagerly, so
 * this runs at start and needs its three scope dependencies resolvable then.
 */
internal object EffectsRepositoryProvider : (KoinScope, ParametersHolder) -> Any {

    override fun invoke(scope: KoinScope, parameters: ParametersHolder): Any {

        val assets = AssetEffectsProvider(
            application = scope.androidApplication(),
            assetResourceManager = scope.get(null, AssetResourceManager::class, null) as AssetResourceManager,
            mediaUtils = x_2(),
            maskEffectsSource = scope.get(null, MaskEffectsSource::class, null) as MaskEffectsSource
        )

        val repository = EffectsRepository(
            effectsLocalRepository = scope.get(null, EffectsLocalDataSource::class, null) as EffectsLocalDataSource,
            assets = assets,
            assetManager = scope.androidContext().assets
        )

        // Callers receive EffectsState, not the repository itself.
        return EffectsState(arEffectRepository = repository)
    }

}
