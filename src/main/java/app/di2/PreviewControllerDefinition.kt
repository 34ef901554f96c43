/*
 * Builds an ExportController as the EncoderDelegate from nine dependencies resolved from the
 * scope, including the named preview offset, the timeline processor and the export runner. Being a
 * factory binding, each request constructs a new controller and, since TimelineProcessor is also a
 * factory, a new ExportTaskFactory along with it.
 */
package app.di2

import android.content.Context
import app.dispatch.PerformanceLevelProvider
import app.dispatch.ResolutionCalculator
import app.effects7.EffectsSettings
import app.export.TimelineProcessor
import app.export2.EncoderDelegate
import app.export2.ExportController
import app.export2.ExportRunner
import app.network.ConnectionHolder
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object PreviewControllerDefinition : Function2<Scope, ParametersHolder, EncoderDelegate> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EncoderDelegate {
        // The reified get() form defaults to a null qualifier and null parameters, matching the
        // explicit calls below.
        val localeContext: Context = scope.get()
        val connectivityHolder : ConnectionHolder= scope.get()
        val previewOffset = scope.get<Long>(named("exportPreviewOffsetMs"), null)
        val effectsSettings = scope.get<EffectsSettings>(null, null)
        val timelineProcessor = scope.get<TimelineProcessor>(null, null)
        val resolutionCalculator = scope.get<ResolutionCalculator>(null, null)
        val exportRunner = scope.get<ExportRunner>(null, null)
        val playerFactory = scope.get<MediaPlayerFactory>(null, null)
        val performanceLevelProvider : PerformanceLevelProvider = scope.get()

        // Constructor order differs from lookup order: the offset is third and the timeline
        // processor seventh.
        return ExportController(
            localeContext,
            connectivityHolder,
        previewOffset ,
            exportRunner,
            effectsSettings,
            playerFactory,
            timelineProcessor,
            resolutionCalculator,
            performanceLevelProvider
        )
    }

}
