/*
 * Assembles the ForegroundExportFlowManager serving as the ExportViewController by pulling its
 * seven collaborators from the Koin scope, among them the encoder delegate, navigator, named
 * export directory and analytics properties provider.
 */
package app.di2

import android.net.Uri
import app.analytics2.InternalSdkAnalytics
import app.export.ActionSupplier
import app.export.ErrorClassifier
import app.export.ExportBundleProvider
import app.export.ExportNavigator
import app.export.ExportViewController
import app.export.ForegroundExportFlowManager
import app.export2.EncoderDelegate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object ExportManagerDefinition : Function2<Scope, ParametersHolder, ExportViewController> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExportViewController {
        // EncoderDelegate is a factory binding, so this lookup builds a fresh ExportController,
        // which resolves its own dependencies in turn.
        val encoderDelegate = scope.get<EncoderDelegate>(null, null)
        val exportNavigator = scope.get<ExportNavigator>(null, null)
        val exportDir = scope.get<Uri>(named("exportDir"), null)
        val supplier = scope.get<ActionSupplier>(null, null)
        val provider = scope.get<ExportBundleProvider>(null, null)
        val errorClassifier = scope.get<ErrorClassifier>(null, null)
        val properties = scope.get<InternalSdkAnalytics.PropertiesProvider>(null, null)
        // Arguments are positional: the error classifier comes before the bundle provider here,
        // the reverse of the lookup order above.
        return ForegroundExportFlowManager(
            encoderDelegate,
            exportNavigator,
            exportDir,
            supplier,
            errorClassifier,
            provider,
            properties
        )
    }
}
