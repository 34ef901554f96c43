/*
 * Makes a new ThumbnailCache with no arguments on each call; scope and parameters are ignored.
 */
package app.di.editor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.media5.ThumbnailCache

object ThumbnailCacheSingle : (Scope, ParametersHolder) -> ThumbnailCache {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): ThumbnailCache = ThumbnailCache()
}
