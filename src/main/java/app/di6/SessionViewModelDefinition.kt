/*
 * Builds SessionViewModel for Koin with the scope's ExportViewController as its source. The
 * parameters holder is not used, and Koin throws if no controller definition exists.
 */
package app.di6

import app.export.ExportViewController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import session3.SessionViewModel

internal object SessionViewModelDefinition : (Scope, ParametersHolder) -> SessionViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): SessionViewModel {
        return SessionViewModel(
            source = scope.get<ExportViewController>(),
        )
    }
}
