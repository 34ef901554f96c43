/*
 * Koin definition that returns the FIT_SCREEN_HEIGHT scale type on every call and ignores the
 * scope and parameters.
 */
package app.di6

import app.effects.pool.ScaleType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FitScreenHeightDefinition : (Scope, ParametersHolder) -> ScaleType {
    override fun invoke(scope: Scope, params: ParametersHolder): ScaleType =
        ScaleType.FIT_SCREEN_HEIGHT
}
