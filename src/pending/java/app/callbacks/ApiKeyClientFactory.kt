package app.callbacks

import app.analytics.sender.ApiTokenHolder
import app.header.NetworkModule
import app.header.ParamMap

/**
 * Koin-фабрика (single) для ParamMap с заголовком API_KEY
 */
object ApiKeyClientFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // ApiTokenHolder.token is read once, when this factory runs, and the map carries that
        // value under the key API_KEY.
        val headers = m80.a_2.l(
            c10.h_2("API_KEY", ApiTokenHolder.token)
        )
        return ParamMap(
            scope.a(null, NetworkModule::class, null) as NetworkModule,
            headers
        )
    }
}
