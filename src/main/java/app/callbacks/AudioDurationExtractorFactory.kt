/*
 * Creates a DeviceTrackLoader from three values resolved from the Koin scope: the Android context
 * registered with Koin, the AudioFileRepository and the app.media5 MediaDurationReader registered
 * under the name audioDurationExtractor.
 */
package app.callbacks

import app.device.tracks.DeviceTrackLoader
import app.effects.ui.AudioFileRepository
import app.media5.MediaDurationReader
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (single) для DeviceTrackLoader
 */
object AudioDurationExtractorFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The qualifier must match the name the reader was registered with, or the Koin lookup
        // throws.
        return DeviceTrackLoader(
            scope.androidContext(),
            scope.get<AudioFileRepository>(),
            scope.get<MediaDurationReader>(named("audioDurationExtractor"))
        )
    }
}
