/*
 * Answers the ExportBundleProvider binding with a new SimpleExportBundleProvider, reading nothing
 * from the scope or parameters.
 */
package app.di2

import app.export.ExportBundleProvider
import app.export.SimpleExportBundleProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ExportBundleProviderDefinition : Function2<Scope, ParametersHolder, ExportBundleProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExportBundleProvider {
        return SimpleExportBundleProvider()
    }

}
