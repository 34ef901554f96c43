package app.callbacks

import app.device.tracks.DeviceTrackLoader
import app.effects.ui.TrackLoaderService
import app.media5.AudioDurationExtractor

/**
 * Koin-фабрика (single) для DeviceTrackLoader
 */
object AudioDurationExtractorFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // The extractor is looked up by name even though it has its own type, so its registration
        // must carry the audioDurationExtractor name.
        return DeviceTrackLoader(
            dt.a_2.f(scope),
            scope.a(null, TrackLoaderService::class, null) as TrackLoaderService,
            scope.a(null, AudioDurationExtractor::class, dt.a_2.n("audioDurationExtractor")) as AudioDurationExtractor
        )
    }
}
