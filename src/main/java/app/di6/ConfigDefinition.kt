/*
 * Koin definition that satisfies ItemsProvider requests with a new InteractionStyleProvider and
 * needs nothing from the scope or parameters.
 */
package app.di6

import app.editor2.InteractionStyleProvider
import app.effects6.ItemsProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ConfigDefinition : (Scope, ParametersHolder) -> ItemsProvider {
    override fun invoke(scope: Scope, params: ParametersHolder): ItemsProvider {
        return InteractionStyleProvider()
    }
}
