/*
 * Koin definition that builds a TimelineViewProvider with its no-argument constructor. It ignores
 * the scope and parameters, so each call yields a new instance.
 */
package app.di6

import app.editor.callbacks2.TimelineViewProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TimelineViewProviderDefinition : (Scope, ParametersHolder) -> TimelineViewProvider {
    override fun invoke(scope: Scope, params: ParametersHolder): TimelineViewProvider {
        return TimelineViewProvider()
    }
}
