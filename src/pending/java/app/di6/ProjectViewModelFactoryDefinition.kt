/*
 * Builds a ThumbnailController for Koin from the scope's EditorConfig and the application's
 * Android context. The named arguments keep the binding independent of parameter order.
 */
package app.di6

import app.captions2.ThumbnailController
import app.editor.EditorConfig
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProjectViewModelFactoryDefinition : (Scope, ParametersHolder) -> ThumbnailController {
    override fun invoke(scope: Scope, params: ParametersHolder): ThumbnailController {
        return ThumbnailController(
            editorConfig = scope.get<EditorConfig>(),
            context = scope.androidContext(),
        )
    }
}
