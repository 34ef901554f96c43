/*
 * Koin definition that supplies the VoiceRecorder as an AndroidMediaVoiceRecorder, passing the
 * MediaFileNameHelper and AudioFileRepository resolved from the scope, in that order.
 */
package app.di6

import app.editor.VoiceRecorder
import app.effects.ui.AudioFileRepository
import app.media5.MediaFileNameHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import voicerecording.AndroidMediaVoiceRecorder

object SessionLinkDefinition : (Scope, ParametersHolder) -> VoiceRecorder {
    override fun invoke(scope: Scope, params: ParametersHolder): VoiceRecorder {
        return AndroidMediaVoiceRecorder(
            scope.get<MediaFileNameHelper>(),
            scope.get<AudioFileRepository>()
        )
    }
}
