package app.di6

import drafts.PopupMenuFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Supplies a PopupMenuFactory built without any dependencies from the scope.
        return PopupMenuFactory()
    }
}
