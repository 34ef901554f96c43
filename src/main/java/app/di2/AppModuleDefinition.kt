/*
 * Registers the export pipeline's bindings into a Koin module when invoked with it, each backed by
 * one of the definition objects in this package. Most bindings are singles shared for the module's
 * lifetime, while the encoder delegate and timeline processor are factories that build a new
 * instance on every lookup. Three plain values are told apart only by name qualifiers, which the
 * definitions reading them must match exactly.
 */
package app.di2

import android.net.Uri
import app.export.ActionSupplier
import app.export.ErrorClassifier
import app.export.ExportBundleProvider
import app.export.ExportNavigator
import app.export.ExportViewController
import app.export.NotificationSetup
import app.export.TimelineProcessor
import app.export2.EncoderDelegate
import app.export2.ExportRunner
import org.koin.core.module.Module
import org.koin.core.qualifier.named

object AppModuleDefinition : Function1<Module, Unit> {
    override fun invoke(module: Module) {

        module.single<ExportViewController>(definition = ExportManagerDefinition)

        module.single<Long>(named("exportPreviewOffsetMs"), definition = ExportPreviewOffsetDefinition)
        module.single<Long>(named("slideShowSourceVideoDurationMs"), definition = SlideShowDurationDefinition)
        module.single<Uri>(named("exportDir"), definition = ExportDirUriDefinition)

        module.single<NotificationSetup>(definition = NotificationServiceDefinition)

        module.single<ActionSupplier>(definition = ExportCoordinatorDefinition)

        module.single<ExportRunner>(definition = VideoDurationExtractorDefinition)

        // Factory binding, so each resolution builds a new ExportController.
        module.factory<EncoderDelegate>(definition = PreviewControllerDefinition)

        module.factory<TimelineProcessor>(definition = ExportFactoryDefinition)

        module.single<ExportNavigator>(definition = ExportNavigatorDefinition)

        module.single<ExportBundleProvider>(definition = ExportBundleProviderDefinition)

        module.single<ErrorClassifier>(definition = ErrorClassifierDefinition)
    }
}
