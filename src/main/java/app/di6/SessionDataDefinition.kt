/*
 * Koin definition that constructs a new SessionFileRepository with no arguments each time this
 * function runs. It reads nothing from the scope or parameters.
 */
package app.di6

import com.fenriro.sdk.veui.data.session.SessionFileRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionDataDefinition : (Scope, ParametersHolder) -> SessionFileRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): SessionFileRepository {
        return SessionFileRepository()
    }
}
