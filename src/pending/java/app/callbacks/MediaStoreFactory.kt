/*
 * Returns a new SessionHolder built with the argument 0 and ignores scope and params.
 */
package app.callbacks

import app.wiring.SessionHolder

/**
 * Koin-фабрика (single) для SessionHolder
 */
object MediaStoreFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        return SessionHolder(0)
    }
}
