/*
 * Koin definition that ignores scope and parameters and builds a new AlertDialogLauncher.
 */
package app.di6

import app.alert.AlertDialogLauncher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val AlertDialogLauncherDefinition = { _: Scope, _: ParametersHolder ->
    AlertDialogLauncher()
}
