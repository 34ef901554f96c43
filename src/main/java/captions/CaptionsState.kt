/*
 * Closed set of captioning states; only InProgress, whose code defaults to null, and Success carry
 * data.
 */
package captions

sealed class CaptionsState {

    object Idle : CaptionsState()
    object Empty : CaptionsState()
    object Cancelled : CaptionsState()
    data class InProgress(val code: Int? = null) : CaptionsState()
    object Failure : CaptionsState()
    object NotStarted : CaptionsState()
    data class Success(val captions: List<CaptionsData>) : CaptionsState()
}
