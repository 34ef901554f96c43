/*
 * Koin definition function returning a new DecoderFactory on every call, without reading the scope
 * or the parameters.
 */
package app.di3

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ServiceProvider : Function2<Scope, ParametersHolder, DecoderFactory> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): DecoderFactory {
        return DecoderFactory()
    }
}
