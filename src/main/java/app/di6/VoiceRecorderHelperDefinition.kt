/*
 * Koin definition that builds a VoiceRecorderHelper from four resolved dependencies, Context,
 * VoiceRecorder, PlayerStateHelper and EffectsManager, passed positionally in the constructor's
 * order; any missing binding makes resolution fail.
 */
package app.di6

import android.content.Context
import app.captions2.PlayerStateHelper
import app.captions2.VoiceRecorderHelper
import app.editor.VoiceRecorder
import com.fenriro.sdk.veui.domain.EffectsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val VoiceRecorderHelperDefinition = { scope: Scope, _: ParametersHolder ->

    // region VoiceRecorderHelper
    VoiceRecorderHelper(
        scope.get<Context>(),
        scope.get<VoiceRecorder>(),
        scope.get<PlayerStateHelper>(),
        scope.get<EffectsManager>(),
    )
    // endregion
}
