package app.callbacks

import app.garnerex.state.TallarelApiConfig

/**
 * Koin-фабрика (factory): true, если в TallarelApiConfig хотя бы одно из двух значений пустое
 */
object TrackInfoValidator : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // The cast throws if the looked-up value is not a TallarelApiConfig.
        val the = scope.a(null, TallarelApiConfig::class, null) as TallarelApiConfig
        // Short-circuits, so the secondary key is checked only when the primary one does not
        // match.
        return g40.n_2.w(the.primaryKey) || g40.n_2.w(the.secondaryKey)
    }
}
