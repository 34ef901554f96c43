package app.di6

import android.content.Context
import app.subtitle.TypefaceProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StorageDefinition : (Scope, ParametersHolder) -> Any {

    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The TypefaceProvider is built from the Context bound in this scope.
        return TypefaceProvider(scope.get<Context>())
    }
}
