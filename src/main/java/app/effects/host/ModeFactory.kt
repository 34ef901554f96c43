/*
 * Koin definition that fixes the playback mode at EXO for every lookup, ignoring params.
 */
package app.effects.host

import app.effects.pool.PlaybackMode
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ModeFactory :
    Function2<Scope, ParametersHolder, PlaybackMode> {

    override fun invoke(scope: Scope, params: ParametersHolder): PlaybackMode {
        return PlaybackMode.EXO
    }
}
