/*
 * Creates an ExposureIndicator through its no-argument constructor each time; the scope and
 * parameters are not read.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.camera.ui3.ExposureIndicator

object TimelineEditorFactory : (Scope, ParametersHolder) -> ExposureIndicator {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): ExposureIndicator = ExposureIndicator()
}
