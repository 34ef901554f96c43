/*
 * Koin definition that ignores scope and parameters and builds a new NoOpListener.
 */
package app.di6

import app.network.NoOpListener
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val NoOpListenerDefinition = { _: Scope, _: ParametersHolder ->
    NoOpListener()
}
