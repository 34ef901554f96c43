/*
 * Koin definition that answers each PopupCreator request with a new BackPopupFactory and never
 * reads the scope or parameters.
 */
package app.di6

import app.ui2.PopupCreator
import editor3.BackPopupFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BackPopupFactoryDefinition : (Scope, ParametersHolder) -> PopupCreator {
    override fun invoke(scope: Scope, params: ParametersHolder): PopupCreator {
        return BackPopupFactory()
    }
}
