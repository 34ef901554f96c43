/*
 * Supplies an EmptyActionSupplier as the ActionSupplier binding; it needs nothing from the scope
 * or parameters.
 */
package app.di2

import app.export.ActionSupplier
import app.export.EmptyActionSupplier
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExportCoordinatorDefinition : Function2<Scope, ParametersHolder, ActionSupplier> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ActionSupplier {
        return EmptyActionSupplier()
    }

}
