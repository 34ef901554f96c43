/*
 * Koin definition that returns a new ActivityResultFinisher built with no arguments, resolving
 * nothing from the scope and ignoring the parameters.
 */
package app.di.editor

import app.export3.ActivityResultFinisher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for ActivityResultFinisher.
 */
internal object EmptyStateFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return ActivityResultFinisher()
    }
}
