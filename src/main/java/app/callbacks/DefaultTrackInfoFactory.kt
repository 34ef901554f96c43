package app.callbacks

import app.garnerex.state.TallarelApiConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для TallarelApiConfig
 */
object DefaultTrackInfoFactory : Function2<Scope, ParametersHolder, Any> {
    /**
     * Uses nothing from scope or params; the config takes its defaults.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return TallarelApiConfig()
    }
}
