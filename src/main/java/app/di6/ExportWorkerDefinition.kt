/*
 * Resolves MediaStoreGallery and returns it as an ExportWorker instead of building a new object;
 * the cast throws if the gallery lacks that type.
 */
package app.di6

import app.effects.ui.MediaStoreGallery
import gallery.ExportWorker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

val ExportWorkerDefinition = { scope: Scope, _: ParametersHolder ->
    scope.get<MediaStoreGallery>() as ExportWorker
}
