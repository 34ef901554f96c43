/*
 * Builds an EditorViewModel whose first argument is an ExtendedBinding around a ChildBinding. The
 * ChildBinding holds a NetworkBinding, a SessionHolder and a SessionBinding made from another
 * NetworkBinding request, the TrackLoaderService and the error mapper. Six further values come
 * from scope.a calls, each cast to its class with as, and are passed by position.
 */
package app.callbacks

import app.audio.TrackLoadingErrorMapper
import app.background.MediaDurationReader
import app.editor4.EditorViewModel
import app.effects.ui.MediaPlayerControls
import app.effects.ui.PlaybackPositionService
import app.effects.ui.PlaybackStateService
import app.effects.ui.TimeFormatter
import app.effects.ui.TrackLoaderService
import app.wiring.ChildBinding
import app.wiring.ExtendedBinding
import app.wiring.NetworkBinding
import app.wiring.SessionBinding
import app.wiring.SessionHolder

/**
 * Koin-фабрика (viewModel) для EditorViewModel
 */
object TrackListViewModelFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // NetworkBinding is requested twice here. Whether both requests yield one object depends
        // on how it is registered, and the same holds for the SessionHolder requested again below.
        val extendedBinding = ExtendedBinding(
            ChildBinding(
                scope.a(null, NetworkBinding::class, null) as NetworkBinding,
                scope.a(null, SessionHolder::class, null) as SessionHolder,
                SessionBinding(
                    scope.a(null, NetworkBinding::class, null) as NetworkBinding,
                    scope.a(null, TrackLoaderService::class, null) as TrackLoaderService,
                    scope.a(null, TrackLoadingErrorMapper::class, null) as TrackLoadingErrorMapper
                )
            )
        )
        val timeFormatter = scope.a(null, TimeFormatter::class, t90.b_2("audioDurationFormatter")) as TimeFormatter
        val mediaPlayerControls = scope.a(null, MediaPlayerControls::class, null) as MediaPlayerControls
        // MediaDurationReader here is the app.background type.
        val mediaDurationReader = scope.a(null, MediaDurationReader::class, null) as MediaDurationReader
        val sessionHolder = scope.a(null, SessionHolder::class, null) as SessionHolder
        val playbackStateService = scope.a(null, PlaybackStateService::class, null) as PlaybackStateService
        val playbackPositionService = scope.a(null, PlaybackPositionService::class, null) as PlaybackPositionService
        // The argument order must follow EditorViewModel's constructor, not the fetch order above.
        return EditorViewModel(
            extendedBinding,
            mediaPlayerControls,
            mediaDurationReader,
            playbackPositionService,
            sessionHolder,
            timeFormatter,
            playbackStateService
        )
    }
}
