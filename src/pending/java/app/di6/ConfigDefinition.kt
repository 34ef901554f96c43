package app.di6

import app.editor2.InteractionStyleProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ConfigDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Returns an InteractionStyleProvider and leaves the scope and parameters unused.
        return InteractionStyleProvider()
    }
}
