package app.callbacks

import app.tallarel.TallarelCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для TallarelCache
 */
object AudioCacheFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // No dependencies; each call makes a new TallarelCache.
        return TallarelCache()
    }
}
