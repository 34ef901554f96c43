/*
 * Koin definition that supplies EffectsProvider as a TypefaceProvider built from the Context
 * resolved by type from the scope.
 */
package app.di6

import app.effects6.EffectsProvider
import android.content.Context
import app.subtitle.TypefaceProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StorageDefinition : (Scope, ParametersHolder) -> EffectsProvider {

    override fun invoke(scope: Scope, params: ParametersHolder): EffectsProvider {
        return TypefaceProvider(scope.get<Context>())
    }
}
