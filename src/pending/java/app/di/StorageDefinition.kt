/*
 * Koin definition that creates a new AutoCutTracker without arguments; the scope and parameters
 * are not read.
 */
package app.di

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StorageDefinition : (Scope, ParametersHolder) -> AutoCutTracker {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AutoCutTracker {
        return AutoCutTracker()
    }
}
