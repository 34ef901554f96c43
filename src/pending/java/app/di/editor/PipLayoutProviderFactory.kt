package app.di.editor

import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope

/**
 * Factory for PipLayoutProvider.
 */
internal object PipLayoutProviderFactory : Lambda(2), DefinitionLambda<Any> {
    /**
     * Passes the scope itself, so PipLayoutProvider resolves its context lazily on each
     * getThumbnails call.
     */
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return PipLayoutProvider(scope)
    }
}
