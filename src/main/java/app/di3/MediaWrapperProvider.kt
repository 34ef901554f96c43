/*
 * Koin definition function that resolves a Context from the scope and hands it to a new
 * ImageValidator on every invocation.
 */
package app.di3

import android.content.Context
import com.fenriro.sdk.ve.media.ImageValidator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaWrapperProvider : Function2<Scope, ParametersHolder, ImageValidator> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): ImageValidator {
        return ImageValidator(scope.get<Context>())
    }
}
