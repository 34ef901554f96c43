/*
 * Supplies the held Context, cast to Application, as the instance for a Koin definition; the scope
 * and parameters are ignored.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import android.app.Application
import android.content.Context

class ApplicationProvider(val context: Context): (Scope, ParametersHolder) -> Application {
    override fun invoke(scope: Scope, params: ParametersHolder): Application {
        return context as Application
    }
}
