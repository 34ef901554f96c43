package app.tallarel

/**
 * A generation task's state, by the status code the server reports for it.
 */
enum class TrackTaskStatus(val serverCode: Int) {
    IN_PROGRESS(1),
    SUCCESS(2)
}
