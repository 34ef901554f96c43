/*
 * Koin definition function returning a new MediaFileNameHelper on every invocation; it takes
 * nothing from the scope or the parameters.
 */
package app.di3

import app.media5.MediaFileNameHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaFileNameHelperProvider : Function2<Scope, ParametersHolder, MediaFileNameHelper> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): MediaFileNameHelper {
        return MediaFileNameHelper()
    }
}
