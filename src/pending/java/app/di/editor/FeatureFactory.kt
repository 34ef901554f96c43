package app.di.editor

import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope
import app.timeformat.RoundedTenthsFormat

/**
 * Factory for RoundedTenthsFormat.
 */
internal object FeatureFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * Takes no dependencies; each call returns a new RoundedTenthsFormat.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return RoundedTenthsFormat()
    }
}
