/*
 * Koin definition that ignores scope and parameters and builds a new DurationFormatter.
 */
package app.di6

import app.editor2.DurationFormatter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DurationFormatterDefinition = { _: Scope, _: ParametersHolder -> DurationFormatter() }
