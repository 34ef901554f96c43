package app.editor.callbacks2

internal class ProgressIndexObserver(
    private val trimViewModel: VideoPreviewV2ViewModel
) : (Int) -> Unit {
    /**
     * Every progress value is ignored, so calling this has no effect.
     */
    override fun invoke(progress: Int) {
        // No action on progress change.
    }
}
