package app.music.editor

/**
 * Wraps acceptRecording for listeners that expect a no-argument callback: the recorder calls it
 * when a take reaches its length.
 */
internal class ViewModelAction(private val viewModel: ZenteToViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.acceptRecording()
    }
}
