/*
 * Koin definition that returns a new RoundedTenthsMinuteFormat built with no arguments and typed
 * as Any, ignoring the scope and parameters.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.timeformat.RoundedTenthsMinuteFormat

/**
 * Factory for RoundedTenthsMinuteFormat.
 */
internal object ProcessorFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return RoundedTenthsMinuteFormat()
    }
}
