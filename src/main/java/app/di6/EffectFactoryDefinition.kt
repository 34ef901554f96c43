/*
 * Koin definition that supplies MediaPlayerControls as an ExoAudioPlayer bound to the Android
 * context given to Koin at startup, and fails if none was given.
 */
package app.di6

import app.editor.ExoAudioPlayer
import app.effects.ui.MediaPlayerControls
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EffectFactoryDefinition : (Scope, ParametersHolder) -> MediaPlayerControls {

    override fun invoke(scope: Scope, params: ParametersHolder): MediaPlayerControls {
        return ExoAudioPlayer(scope.androidContext())
    }
}
