/*
 * Builds an ExportTaskFactory as the TimelineProcessor from the export directory URI, the media
 * file name helper and the cropper, all taken from the scope.
 */
package app.di2

import android.net.Uri
import app.export.ExportTaskFactory
import app.export.TimelineProcessor
import app.media5.MediaFileNameHelper
import crop.Cropper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object ExportFactoryDefinition : Function2<Scope, ParametersHolder, TimelineProcessor> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TimelineProcessor {
        // The qualifier must match the "exportDir" name used at registration, or the lookup fails.
        var exportDir = scope.get<Uri>(named("exportDir"), null)
        val mediaNames = scope.get<MediaFileNameHelper>(null, null)
        val cropper = scope.get<Cropper>(null, null)
        return ExportTaskFactory(exportDir,mediaNames,cropper)
    }

}
