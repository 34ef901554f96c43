/*
 * Koin definition that builds a CountdownSoundPlayer from the MediaPlayerControls and Context
 * resolved from the given scope; resolution throws if either is not registered.
 */
package app.di

import android.content.Context
import app.countdown.CountdownSoundPlayer
import app.effects.ui.MediaPlayerControls
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ImageCacheDefinition : (Scope, ParametersHolder) -> CountdownSoundPlayer {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CountdownSoundPlayer {
        return CountdownSoundPlayer(scope.get<MediaPlayerControls>(), scope.get<Context>())
    }
}
