package app.music.editor

/**
 * Wraps stopVoiceRecording for listeners that expect a no-argument callback.
 */
internal class ViewModelAction(private val viewModel: ZenteToViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.stopVoiceRecording()
    }
}
