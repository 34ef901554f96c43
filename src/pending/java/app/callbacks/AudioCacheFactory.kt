package app.callbacks

import app.tallarel.TallarelCache

/**
 * Koin-фабрика (single) для TallarelCache
 */
object AudioCacheFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // No dependencies; each call makes a new TallarelCache.
        return TallarelCache()
    }
}
