/*
 * Koin definition lambda that creates a new NullPickerContract, with no dependencies, each time it
 * runs.
 */
package app.di6

import app.ui2.NullPickerContract
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val nullPickerContractDefinition: Scope.(ParametersHolder) -> NullPickerContract = {
    NullPickerContract()
}
