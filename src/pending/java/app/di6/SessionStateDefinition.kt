/*
 * Koin definition that ignores scope and parameters and builds a new SessionState.
 */
package app.di6

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import session3.SessionState

val SessionStateDefinition = { _: Scope, _: ParametersHolder -> SessionState() }
