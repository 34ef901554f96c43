/*
 * Koin definition that ignores scope and parameters and builds a new NullPickerContract.
 */
package app.di6

import app.ui2.NullPickerContract
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val NullPickerContractDefinition = { _: Scope, _: ParametersHolder ->
    NullPickerContract()
}
