package app.di6

import android.content.Context
import app.captions2.PlayerStateHelper
import app.captions2.VoiceRecorderHelper
import app.editor.VoiceRecorder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Context comes from the plain Context binding rather than androidApplication(), so the helper
 * gets whatever Context the scope registers.
 */
val VoiceRecorderHelperDefinition = { scope: Scope, _: ParametersHolder ->

    // region VoiceRecorderHelper
    VoiceRecorderHelper(
        context = scope.get<Context>(),
        voiceRecorder = scope.get<VoiceRecorder>(),
        playerStateHelper = scope.get<PlayerStateHelper>(),
        effectsManager =
            scope.get<com.fenriro.sdk.veui.domain.b_2>(),
    )
    // endregion
}
