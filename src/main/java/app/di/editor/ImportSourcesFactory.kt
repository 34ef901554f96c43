/*
 * Builds an EffectChooser from the scope's Context and from the providers that
 * EffectRegistry.createEqualizerProviders makes from androidContext(); the two contexts come from
 * separate lookups, a typed get and the Koin Android context.
 */
package app.di.editor

import android.content.Context
import app.effects2.EffectRegistry
import app.zenteto.EffectChooser
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ImportSourcesFactory : (Scope, ParametersHolder) -> EffectChooser {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): EffectChooser {
        return EffectChooser(
            scope.get<Context>(),
            EffectRegistry.createEqualizerProviders(scope.androidContext()),
        )
    }
}
