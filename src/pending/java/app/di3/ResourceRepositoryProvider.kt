/*
 * Koin definition function that builds an EffectPlayerSource from two dependencies resolved from
 * the scope, each type inferred from the constructor's parameters.
 */
package app.di3

import app.effects7.EffectPlayerSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResourceRepositoryProvider :
        Function2<Scope, ParametersHolder, EffectPlayerSource> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EffectPlayerSource {
        return EffectPlayerSource(scope.get(), scope.get())
    }
}
