package app.di.editor

import app.zenteto.VoiceRecordingTimer

/**
 * Returns a new instance on every call; scope is not used.
 */
object SourceFactory : (v90.b_2, s90.a_2) -> VoiceRecordingTimer {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): VoiceRecordingTimer = VoiceRecordingTimer()
}
