/*
 * Koin definition that always yields the ENABLED_SAVE_BY_DEFAULT draft save option, reading
 * nothing from the scope or the parameters.
 */
package app.di

import app.background.DraftSaveOption
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SaveByDefaultDefinition : (Scope, ParametersHolder) -> DraftSaveOption {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DraftSaveOption {
        return DraftSaveOption.ENABLED_SAVE_BY_DEFAULT
    }
}
