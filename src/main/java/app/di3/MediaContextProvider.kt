/*
 * Koin definition function that resolves a Context from the scope and passes it to a new
 * VideoValidator on every invocation.
 */
package app.di3

import android.content.Context
import com.fenriro.sdk.ve.media.VideoValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaContextProvider : Function2<Scope, ParametersHolder, VideoValidator> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): VideoValidator {
        return VideoValidator(scope.get<Context>())
    }
}
