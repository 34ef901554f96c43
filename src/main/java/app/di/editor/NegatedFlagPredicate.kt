package app.di.editor

import app.pip.CameraConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Returns the negated supportsMultiRecords flag of the current [CameraConfig].
 */
internal object NegatedFlagPredicate : (Scope, ParametersHolder) -> Any {
    /**
     * The result is a boxed Boolean: true only when the registered CameraConfig has
     * supportsMultiRecords set to false.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        return !scope.get<CameraConfig>().supportsMultiRecords
    }
}
