/*
 * Supplies the EditorSession as an EditorSessionRepository wrapping a session resolved from the
 * scope.
 */
package app.di6

import app.session.serialization.EditorSessionRepository
import app.session2.EditorSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val SessionHolderDefinition: Scope.(ParametersHolder) -> EditorSession = {
    EditorSessionRepository(
        session = get()
    )
}
