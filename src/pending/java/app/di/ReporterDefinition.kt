/*
 * Koin definition that returns a fresh TimerSourceFactory on each call, with nothing resolved from
 * the scope.
 */
package app.di

import app.countdown.TimerSourceFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReporterDefinition : (Scope, ParametersHolder) -> TimerSourceFactory {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): TimerSourceFactory {
        return TimerSourceFactory()
    }
}
