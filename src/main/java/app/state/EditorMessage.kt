package app.state

import app.editor2.NavState

/**
 * The music editor's messages to the screen, sent as navigation events.
 */
sealed class EditorMessage : NavState() {
    object VoiceRecordingFailed : EditorMessage()

    object FileDeletionFailed : EditorMessage()

    object TracksLimitReached : EditorMessage()
}
