/*
 * Koin definition that builds a MediaStoreObserver from the scope's Context and Refreshable
 * bindings. Each lookup passes null for the qualifier and parameter arguments, so the unqualified
 * bindings are used.
 */
package app.di.editor

import android.content.Context
import app.effects.ui.Refreshable
import app.media4.MediaStoreObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for MediaStoreObserver.
 */
internal object PlayerServiceFactory : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return MediaStoreObserver(
            context = scope.get(Context::class, null, null),
            callback = scope.get(Refreshable::class, null, null)
        )
    }
}
