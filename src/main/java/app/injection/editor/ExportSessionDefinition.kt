/*
 * Koin definition that creates an AlbumSource with no arguments, ignoring the scope and the
 * parameters.
 */
package app.injection.editor

import animation3.AlbumSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val ExportSessionDefinition = { _: Scope, _: ParametersHolder -> AlbumSource() }
