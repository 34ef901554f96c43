/*
 * Koin definition that returns an EffectSet built with no arguments, typed as Any, ignoring the
 * scope and parameters.
 */
package app.di6

import app.editor.EffectSet
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EffectSetDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return EffectSet()
    }
}
