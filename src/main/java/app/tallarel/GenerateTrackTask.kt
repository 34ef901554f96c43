/*
 * Holds one generation task's id, its status and its url.
 */
package app.tallarel

internal data class GenerateTrackTask(
    val taskId: String,
    val status: TrackTaskStatus,
    val url: String,
)
