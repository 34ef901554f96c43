package app.di6

import app.effects.ui.AudioFileRepository
import app.media5.MediaFileNameHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import voicerecording.AndroidMediaVoiceRecorder

object SessionLinkDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        // The voice recorder takes the file-name helper and the audio file repository, in
        // constructor order.
        return AndroidMediaVoiceRecorder(
            scope.get<MediaFileNameHelper>(),
            scope.get<AudioFileRepository>()
        )
    }
}
