package app.di.editor

import app.pip.CameraConfig
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Returns the negated supportsMultiRecords flag of the current [CameraConfig].
 */
internal object NegatedFlagPredicate : Lambda(2), DefinitionLambda<Any> {
    /**
     * The result is a boxed Boolean: true only when the registered CameraConfig has
     * supportsMultiRecords set to false.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return !scope.get<CameraConfig>(null, CameraConfig::class, null).supportsMultiRecords
    }
}
