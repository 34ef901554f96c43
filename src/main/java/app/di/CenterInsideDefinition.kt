/*
 * Koin definition that ignores its scope and parameters and always supplies the CENTER_INSIDE
 * scale type.
 */
package app.di

import app.effects.pool.ScaleType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CenterInsideDefinition : (Scope, ParametersHolder) -> ScaleType {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ScaleType {
        return ScaleType.CENTER_INSIDE
    }
}
