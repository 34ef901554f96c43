package app.di.editor

import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope
import app.timeformat.RoundedTenthsMinuteFormat

/**
 * Factory for RoundedTenthsMinuteFormat.
 */
internal object ProcessorFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * Takes no dependencies, so both arguments go unused and each call returns a new formatter.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return RoundedTenthsMinuteFormat()
    }
}
