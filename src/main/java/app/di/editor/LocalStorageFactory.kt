/*
 * Koin definition that exposes a new CurrentEffectStore under the EditorViewModelHost type. Its
 * storage argument is the app.session2 EditorSession from the scope, not the SDK EditorSession
 * that the view model factory resolves.
 */
package app.di.editor

import app.effects.ui.CurrentEffectStore
import app.effects.ui.EditorViewModelHost
import app.session2.EditorSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for CurrentEffectStore.
 */
internal object LocalStorageFactory : (Scope, ParametersHolder) -> EditorViewModelHost {
    override fun invoke(scope: Scope, params: ParametersHolder): EditorViewModelHost {
        return CurrentEffectStore(
            storage = scope.get<EditorSession>()
        )
    }
}
