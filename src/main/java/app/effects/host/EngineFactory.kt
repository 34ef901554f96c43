/*
 * Resolves PlaybackMode from the scope to pick the PlayerProvider: for EXO it returns a
 * PlayerFactory given the application context and an AudioFactoryGetter, so SegmentIndex is
 * fetched only when PlayerFactory invokes it; any other mode throws IllegalStateException.
 */
package app.effects.host

import org.koin.android.ext.koin.androidContext as appContext
import app.effects.pool.PlaybackMode
import app.player.PlayerProvider
import app.player2.PlayerFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EngineFactory :
    Function2<Scope, ParametersHolder, PlayerProvider> {
    override fun invoke(scope: Scope, params: ParametersHolder): PlayerProvider {
        if (scope.get<PlaybackMode>() == PlaybackMode.EXO) {
            return PlayerFactory(
                scope.appContext(),
                AudioFactoryGetter(scope)
            )
        } else {
            // Reached only for non-EXO modes, which PlaybackMode doesn't have: the decoders' player
            // (DecoderFactory) stands nowhere.
            error("No player for ${scope.get<PlaybackMode>()}")
        }
    }
}
