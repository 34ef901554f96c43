/*
 * Returns a new EmptyCallback on each call and uses neither scope nor params.
 */
package app.callbacks

/**
 * Koin-фабрика (single) для EmptyCallback
 */
object DefaultSessionFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        return EmptyCallback()
    }
}
