package app.callbacks

import app.garnerex.state.TallarelApiConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (factory): true, если в TallarelApiConfig хотя бы одно из двух значений пустое
 */
object TrackInfoValidator : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The cast throws if the looked-up value is not a TallarelApiConfig.
        val the = scope.get<TallarelApiConfig>()
        // Short-circuits, so the token is checked only when the licence is not blank.
        return the.tallarelLicence.isBlank() || the.tallarelToken.isBlank()
    }
}
