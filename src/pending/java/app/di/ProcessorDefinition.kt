/*
 * Koin definition that constructs a new EffectProcessor with no arguments, ignoring both the scope
 * and the parameters.
 */
package app.di

import app.session.EffectProcessor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProcessorDefinition : (Scope, ParametersHolder) -> EffectProcessor {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): EffectProcessor {
        return EffectProcessor()
    }
}
