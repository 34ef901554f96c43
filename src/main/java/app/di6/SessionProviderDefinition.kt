/*
 * Exposes the scope's EditorSession as a SessionFileProvider, so both types resolve to the same
 * EditorSession the scope holds.
 */
package app.di6

import app.session2.SessionFileProvider
import com.fenriro.sdk.veui.data.session.EditorSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val sessionProviderDefinition: Scope.(ParametersHolder) -> SessionFileProvider = {
    get<EditorSession>()
}
