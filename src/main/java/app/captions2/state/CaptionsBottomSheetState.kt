package app.captions2.state

/**
 * What the captions sheet shows: closed, opened, loading, the progress of the captions being made,
 * ready, or a failure.
 */
sealed class CaptionsBottomSheetState {
    object Closed : CaptionsBottomSheetState()
    object Opened : CaptionsBottomSheetState()
    object Loading : CaptionsBottomSheetState()
    object Ready : CaptionsBottomSheetState()
    object Failure : CaptionsBottomSheetState()
    data class Progress(val progress: Int) : CaptionsBottomSheetState()
}
