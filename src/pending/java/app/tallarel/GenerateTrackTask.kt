package app.tallarel

/**
 * Immutable record of one generation task; copy() yields updated states.
 */
internal data class GenerateTrackTask(
    val id: String,
    val status: GenerateTrackStatus,
    val url: String,
)
