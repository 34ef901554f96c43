/*
 * Supplies the fixed value 2000 for the Long bound under the "slideShowSourceVideoDurationMs"
 * qualifier.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SlideShowDurationDefinition : Function2<Scope, ParametersHolder, Long> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Long {
        return 2000L
    }

}
