package app.effects.host

import com.fenriro.sdk.playback.internal.avplayer.audio.AudioOutputType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OboeFactory :
    Function2<Scope, ParametersHolder, AudioOutputType> {
    override fun invoke(scope: Scope, params: ParametersHolder): AudioOutputType {
        // Every lookup of AudioOutputType through this definition returns OBOE; params are ignored.
        return AudioOutputType.OBOE
    }
}
