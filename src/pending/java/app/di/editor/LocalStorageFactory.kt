package app.di.editor

import app.effects.ui.CurrentEffectStore
import app.session2.EditorSession
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Factory for CurrentEffectStore.
 */
internal object LocalStorageFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * CurrentEffectStore reads effect state through the EditorSession resolved from this scope.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return CurrentEffectStore(
            editorSession = scope.get(null, EditorSession::class, null)
        )
    }
}
