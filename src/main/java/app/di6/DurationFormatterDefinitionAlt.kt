/*
 * Builds a DurationFormatter the same way DurationFormatterDefinition does, ignoring scope and
 * parameters.
 */
package app.di6

import app.editor2.DurationFormatter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val DurationFormatterDefinitionAlt = { _: Scope, _: ParametersHolder -> DurationFormatter() }
