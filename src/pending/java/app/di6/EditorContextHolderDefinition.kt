/*
 * Builds an EditorContextHolder for Koin from the Android context given to the Koin application.
 * androidContext throws if no context was registered at startup.
 */
package app.di6

import app.editor5.EditorContextHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditorContextHolderDefinition : (Scope, ParametersHolder) -> EditorContextHolder {
    override fun invoke(scope: Scope, params: ParametersHolder): EditorContextHolder {
        return EditorContextHolder(
            context = scope.androidContext(),
        )
    }
}
