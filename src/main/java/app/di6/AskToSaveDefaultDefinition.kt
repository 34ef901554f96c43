/*
 * Koin definition lambda that always yields ENABLED_ASK_TO_SAVE and ignores its parameters.
 */
package app.di6

import app.background.DraftSaveOption
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val askToSaveDefaultDefinition: Scope.(ParametersHolder) -> DraftSaveOption = {
    DraftSaveOption.ENABLED_ASK_TO_SAVE
}
