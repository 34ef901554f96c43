/*
 * Definition lambda that builds a SessionBase whose sessionFileProvider is the SessionFileProvider
 * resolved from the KoinScope by class, with null passed in the other two lookup arguments.
 */
package app.di.editor

import app.session2.SessionFileProvider
import functions.DefinitionLambda
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope
import session.SessionBase

/**
 * Factory for SessionBase.
 */
internal object MediaCacheFactory : Lambda(2), DefinitionLambda<Any> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        return SessionBase(
            sessionFileProvider = scope.get(null, SessionFileProvider::class, null)
        )
    }
}
