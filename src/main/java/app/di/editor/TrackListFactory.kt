/*
 * Builds and returns a fresh HourMinuteSecondFormat with no arguments on each call, ignoring both
 * the scope and the parameters.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.timeformat.HourMinuteSecondFormat

object TrackListFactory : (Scope, ParametersHolder) -> HourMinuteSecondFormat {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): HourMinuteSecondFormat {
        return HourMinuteSecondFormat()
    }
}
