/*
 * Builds a MusicPlayerViewModel by nesting ApiClient, TrackLoaderService and the error mapper into
 * NetworkTrackSource, NetworkDataSource and NetworkRepository, then adding six more values
 * obtained through scope.a. Each scope.a call gets a class literal and, for some, a name string.
 * Its result is cast with as, which throws ClassCastException on a mismatch. All values reach the
 * view model by position.
 */
package app.callbacks

import app.analytics.sender.ApiTokenHolder
import app.audio.TrackLoadingErrorMapper
import app.garnerex.viewmodel.MusicPlayerViewModel
import app.background.MediaDurationReader
import app.effects.ui.MediaPlayerControls
import app.effects.ui.PlaybackPositionService
import app.effects.ui.PlaybackStateService
import app.effects.ui.TimeFormatter
import app.effects.ui.TrackLoaderService
import app.music.MusicTrackProvider
import app.network2.ApiClient
import app.network2.NetworkDataSource
import app.network2.NetworkRepository
import app.network2.NetworkTrackSource

/**
 * Koin-фабрика (viewModel) для MusicPlayerViewModel
 */
object MusicPlayerViewModelFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        scope.a(null, MusicTrackProvider::class, t90.b_2("musicTrackProvider")) as MusicTrackProvider
        m80.a_2.l(
            c10.h_2("API_KEY", ApiTokenHolder.token)
        )
        // ApiClient is requested twice, once for the data source and once for the track source
        // inside it.
        val networkRepository = NetworkRepository(
            NetworkDataSource(
                scope.a(null, ApiClient::class, null) as ApiClient,
                NetworkTrackSource(
                    scope.a(null, ApiClient::class, null) as ApiClient,
                    scope.a(null, TrackLoaderService::class, null) as TrackLoaderService,
                    scope.a(null, TrackLoadingErrorMapper::class, null) as TrackLoadingErrorMapper
                )
            )
        )
        val timeFormatter = scope.a(null, TimeFormatter::class, t90.b_2("audioDurationFormatter")) as TimeFormatter
        val mediaPlayerControls = scope.a(null, MediaPlayerControls::class, null) as MediaPlayerControls
        // This MediaDurationReader is the app.background type, not the app.media5 one that
        // DeviceTrackLoader receives.
        val mediaDurationReader = scope.a(null, MediaDurationReader::class, null) as MediaDurationReader
        val playbackStateService = scope.a(null, PlaybackStateService::class, null) as PlaybackStateService
        val playbackPositionService = scope.a(null, PlaybackPositionService::class, null) as PlaybackPositionService
        val musicTrackProvider = scope.a(null, MusicTrackProvider::class, t90.b_2("musicTrackProvider")) as MusicTrackProvider
        // The argument order differs from the order in which the values were fetched, and only the
        // order here matters.
        return MusicPlayerViewModel(
            networkRepository,
            mediaPlayerControls,
            mediaDurationReader,
            playbackPositionService,
            timeFormatter,
            playbackStateService,
            musicTrackProvider
        )
    }
}
