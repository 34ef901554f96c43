/*
 * Builds the unqualified EffectsState singleton. An AssetEffectsProvider over the shared
 * AssetResourceManager and ColorEffectRepository joins EffectsLocalDataSource and the app's
 * AssetManager in an EffectsRepository, which EffectsState wraps. Each dependency comes from the
 * scope, so resolving this fails unless all of them are registered.
 */
package app.di5

import ar.renrenix.EffectsRepository
import ar.renrenix.EffectsState
import app.effects.AssetEffectsProvider
import app.effects.AssetResourceManager
import app.effects.ColorEffectRepository
import com.fenriro.sdk.ve.media.x_2
import data.local.effects.EffectsLocalDataSource
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EffectsRepositoryProvider : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {

        val assets = AssetEffectsProvider(
            scope.androidApplication(),
            scope.get<AssetResourceManager>(),
            x_2(),
            scope.get<ColorEffectRepository>()
        )

        val repository = EffectsRepository(
            scope.get<EffectsLocalDataSource>(),
            assets,
            scope.androidContext().assets
        )

        return EffectsState(arEffectRepository = repository)
    }

}
