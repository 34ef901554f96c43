/*
 * Builds a GarneRexViewModel from two TrackSource values told apart only by the names
 * remoteTrackLoader and localTrackLoader. It also passes player controls, the formatter, the
 * browser state, the position resolver and two services, all obtained through scope.a and cast.
 * Between fetches it calls initialize() on the PlaybackState it obtains, before the position
 * service is requested.
 */
package app.callbacks

import app.audio.TrackSource
import app.garnerex.state.BrowserState
import app.garnerex.state.PlaybackState
import app.garnerex.viewmodel.GarneRexViewModel
import app.effects.ui.MediaPlayerControls
import app.effects.ui.PlaybackPositionService
import app.effects.ui.PlaybackStateService
import app.effects.ui.PositionResolver
import app.effects.ui.TimeFormatter

/**
 * Koin-фабрика (viewModel) для GarneRexViewModel с удалённым и локальным загрузчиками треков
 */
object RemoteLocalTrackViewModelFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        val remoteTrackLoader = scope.a(null, TrackSource::class, t90.b_2("remoteTrackLoader")) as TrackSource
        // Both loaders share the TrackSource type, so swapping the names or the first two
        // constructor arguments would still compile and silently swap remote and local.
        val localTrackLoader = scope.a(null, TrackSource::class, t90.b_2("localTrackLoader")) as TrackSource
        val mediaPlayerControls = scope.a(null, MediaPlayerControls::class, null) as MediaPlayerControls
        val timeFormatter = scope.a(null, TimeFormatter::class, t90.b_2("audioDurationFormatter")) as TimeFormatter
        val browserState = scope.a(null, BrowserState::class, null) as BrowserState
        val playbackStateService = scope.a(null, PlaybackStateService::class, null) as PlaybackStateService
        val positionResolver = scope.a(null, PositionResolver::class, null) as PositionResolver
        (scope.a(null, PlaybackState::class, null) as PlaybackState).initialize()
        // Fetched only after initialize() has run on the PlaybackState.
        val playbackPositionService = scope.a(null, PlaybackPositionService::class, null) as PlaybackPositionService
        return GarneRexViewModel(
            remoteTrackLoader,
            localTrackLoader,
            mediaPlayerControls,
            browserState,
            positionResolver,
            playbackPositionService,
            playbackStateService,
            timeFormatter,
            1
        )
    }
}
