/*
 * Returns a new DurationOptions instance built with no arguments; nothing is taken from scope or
 * parameters.
 */
package app.di.editor

import app.camera.ui3.DurationOptions
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TimelineStateFactory : (Scope, ParametersHolder) -> DurationOptions {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): DurationOptions = DurationOptions()
}
