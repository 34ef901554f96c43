/*
 * Koin definition that builds a TimelineController with its no-argument constructor and reads
 * nothing from the scope or parameters.
 */
package app.di6

import app.editor.timeline.TimelineController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TimelineControllerDefinition : (Scope, ParametersHolder) -> TimelineController {
    override fun invoke(scope: Scope, params: ParametersHolder): TimelineController {
        return TimelineController()
    }
}
