/*
 * Koin definition that builds a DefaultVideoPlayer on each lookup from three scope dependencies,
 * resolved by DefaultVideoPlayer's parameter types, plus the application context; params are
 * ignored.
 */
package app.effects.host

import org.koin.android.ext.koin.androidContext as appContext
import app.effects.pool.VideoPlayer
import app.player.DefaultVideoPlayer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ControllerFactory :
    Function2<Scope, ParametersHolder, VideoPlayer> {

    override fun invoke(scope: Scope, params: ParametersHolder): VideoPlayer {
        return DefaultVideoPlayer(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.appContext()
        )
    }
}
