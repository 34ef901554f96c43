/*
 * Returns a fresh DurationFormatter built with no arguments each time it is called; scope and
 * parameters are unused.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.effects.ui.DurationFormatter

object FilterChainFactory : (Scope, ParametersHolder) -> DurationFormatter {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): DurationFormatter = DurationFormatter()
}
