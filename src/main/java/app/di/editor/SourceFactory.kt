/*
 * Returns a new VoiceRecordingTimer from its no-argument constructor on every call; neither
 * argument is consulted.
 */
package app.di.editor

import app.zenteto.VoiceRecordingTimer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SourceFactory : (Scope, ParametersHolder) -> VoiceRecordingTimer {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): VoiceRecordingTimer = VoiceRecordingTimer()
}
