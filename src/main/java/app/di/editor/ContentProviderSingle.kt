/*
 * Builds an ExternalEventDispatcher around the ContentSource resolved from the Koin scope, so a
 * ContentSource must be registered there before this runs; parameters are unused.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.analytics2.ContentSource
import app.analytics2.ExternalEventDispatcher

object ContentProviderSingle : (Scope, ParametersHolder) -> ExternalEventDispatcher {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): ExternalEventDispatcher {
        return ExternalEventDispatcher(scope.get<ContentSource>())
    }
}
