/*
 * At construction, builds the root scope from the fixed ROOT_ID and the given container, then
 * records its qualifier in scopes.
 */
package koin

import app.model.paint.ServiceContainer
import java.util.concurrent.ConcurrentHashMap
import app.auth.AuthToken
import app.auth.Qualifier
import scope.KoinScope

class ScopeRegistry(_koin: ServiceContainer) {
    val scopes = HashSet<Qualifier>()
    val rootScope: KoinScope

    companion object {
        /**
         * Every registry gives its root scope this same id.
         */
        val ROOT_ID: AuthToken = AuthToken("_root_")
    }

    init {
        val scopeMap = ConcurrentHashMap<Any, KoinScope>()
        rootScope = KoinScope(ROOT_ID, _koin)
        scopes.add(rootScope.qualifier)
        scopeMap[rootScope.id] = rootScope
    }
}
