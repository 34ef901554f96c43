package app.callbacks

import app.garnerex.viewmodel.PlaybackPositionViewModel
import app.effects.ui.MediaPlayerControls
import app.effects.ui.TimeFormatter

/**
 * Koin-фабрика (viewModel) для PlaybackPositionViewModel
 */
object AudioDurationViewModelFactory : Function2<v90.b_2, s90.a_2, Any> {
    override fun invoke(scope: v90.b_2, params: s90.a_2): Any {
        // Needs only the player controls and the named duration formatter, using the same name
        // string as the other view model factories.
        return PlaybackPositionViewModel(
            scope.a(null, MediaPlayerControls::class, null) as MediaPlayerControls,
            scope.a(null, TimeFormatter::class, dt.a_2.n("audioDurationFormatter")) as TimeFormatter
        )
    }
}
