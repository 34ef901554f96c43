/*
 * Koin definition that supplies the NONE extension mode regardless of scope or parameters, doing
 * nothing else.
 */
package app.di

import app.editor2.ExtensionMode
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NoneDefinition : (Scope, ParametersHolder) -> ExtensionMode {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ExtensionMode {
        return ExtensionMode.NONE
    }
}
