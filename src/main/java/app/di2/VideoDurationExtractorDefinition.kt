/*
 * Constructs the ExportRunner single from the media player factory, effects settings, GIF maker
 * and a media duration reader taken from the scope; each new ExportController receives this same
 * runner.
 */
package app.di2

import app.effects7.EffectsSettings
import app.export2.ExportRunner
import app.export4.GifMaker
import app.media5.MediaDurationReader
import com.fenriro.sdk.ve.media.MediaPlayerFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object VideoDurationExtractorDefinition : Function2<Scope, ParametersHolder, ExportRunner> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ExportRunner {
        val playerFactory = scope.get<MediaPlayerFactory>(null, null)
        val effectsSettings = scope.get<EffectsSettings>(null, null)
        val imageConverter = scope.get<GifMaker>(null, null)
        // Resolved by the "videoDurationExtractor" name, so an unqualified MediaDurationReader
        // binding would not be picked.
        val durationExtractor = scope.get<MediaDurationReader>(named("videoDurationExtractor"), null)
        return ExportRunner(playerFactory,effectsSettings, imageConverter,durationExtractor)
    }

}
