package app.callbacks

import app.garnerex.state.TallarelApiConfig

/**
 * Koin-фабрика (single) для TallarelApiConfig
 */
object DefaultTrackInfoFactory : Function2<v90.b_2, s90.a_2, Any> {
    /**
     * Uses nothing from scope or params; the config is built from the literal 0 alone.
     */
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        return TallarelApiConfig(0)
    }
}
