/*
 * Answers the ExportNavigator binding with a new DefaultExportNavigator, without reading the scope
 * or parameters.
 */
package app.di2

import app.export.DefaultExportNavigator
import app.export.ExportNavigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExportNavigatorDefinition : Function2<Scope, ParametersHolder, ExportNavigator> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExportNavigator {
        return DefaultExportNavigator()
    }

}
