package app.di.editor

import android.content.Context
import app.effects.ui.Refreshable
import app.media4.MediaStoreObserver
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Factory for MediaStoreObserver.
 */
internal object PlayerServiceFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * Both dependencies are resolved by type alone, without qualifiers.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return MediaStoreObserver(
            context = scope.get(null, Context::class, null),
            refreshable = scope.get(null, Refreshable::class, null)
        )
    }
}
