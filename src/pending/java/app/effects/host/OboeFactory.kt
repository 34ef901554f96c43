package app.effects.host

import com.fenriro.sdk.playback.internal.avplayer.audio.c_2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OboeFactory :
    Function2<Scope, ParametersHolder, c_2> {
    override fun invoke(scope: Scope, params: ParametersHolder): c_2 {
        // Every lookup of c_2 through this definition returns OBOE; params are ignored.
        return c_2.OBOE
    }
}
