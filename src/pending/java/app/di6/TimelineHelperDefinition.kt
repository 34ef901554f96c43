/*
 * Koin definition that ignores scope and parameters and builds a new TimelineHelper.
 */
package app.di6

import app.editor.timeline.TimelineHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val TimelineHelperDefinition = { _: Scope, _: ParametersHolder -> TimelineHelper() }
