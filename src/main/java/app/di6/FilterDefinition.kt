/*
 * Koin definition that answers PopupCreator requests with a new PopupMenuFactory and never reads
 * the scope or parameters.
 */
package app.di6

import app.ui2.PopupCreator
import drafts.PopupMenuFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterDefinition : (Scope, ParametersHolder) -> PopupCreator {
    override fun invoke(scope: Scope, params: ParametersHolder): PopupCreator {
        return PopupMenuFactory()
    }
}
