package app.di.editor

import app.export3.ActivityResultFinisher
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Factory for ActivityResultFinisher.
 */
internal object EmptyStateFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * Takes no dependencies; each call returns a new ActivityResultFinisher.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return ActivityResultFinisher()
    }
}
