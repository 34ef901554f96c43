/*
 * Koin definition that always yields ExtensionMode.EXTENDED, whatever the scope or parameters.
 */
package app.di6

import app.editor2.ExtensionMode
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExtendedModeDefinition : (Scope, ParametersHolder) -> ExtensionMode {
    override fun invoke(scope: Scope, params: ParametersHolder): ExtensionMode {
        return ExtensionMode.EXTENDED
    }
}
