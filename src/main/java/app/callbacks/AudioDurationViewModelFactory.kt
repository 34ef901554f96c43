/*
 * Creates a PlaybackPositionViewModel from two values resolved from the Koin scope passed to
 * invoke: the MediaPlayerControls and the TimeFormatter registered under audioDurationFormatter.
 */
package app.callbacks

import app.garnerex.viewmodel.PlaybackPositionViewModel
import app.effects.ui.MediaPlayerControls
import app.effects.ui.TimeFormatter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Koin-фабрика (viewModel) для PlaybackPositionViewModel
 */
object AudioDurationViewModelFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // Arguments are positional, so controls come first and the formatter second.
        return PlaybackPositionViewModel(
            scope.get<MediaPlayerControls>(),
            scope.get<TimeFormatter>(named("audioDurationFormatter"))
        )
    }
}
