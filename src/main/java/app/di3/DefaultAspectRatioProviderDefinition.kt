/*
 * Koin definition for the default aspect-ratio provider: each call yields a new instance.
 */
package app.di3

import app.background.DefaultAspectRatioProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Fits the shape Koin expects of a definition, taking scope and parameters and returning the
 * instance.
 */
internal object DefaultAspectRatioProviderDefinition : Function2<Scope, ParametersHolder, DefaultAspectRatioProvider> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): DefaultAspectRatioProvider {
        // Creates a DefaultAspectRatioProvider with no dependencies; parameters are ignored.
        return DefaultAspectRatioProvider()
    }
}
