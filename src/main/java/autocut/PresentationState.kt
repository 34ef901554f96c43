package autocut

/** The download of a chosen theme's track, as its progress dialog shows it. */
sealed class PresentationState {
    object Idle : PresentationState()
    data class Progress(val percent: Int) : PresentationState()
    object Finished : PresentationState()
}
