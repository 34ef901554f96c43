package status

/**
 * Where the captions model is with the captions it made: ADDED once they are on the timeline.
 */
enum class CaptionsStatus {
    ADDED
}
