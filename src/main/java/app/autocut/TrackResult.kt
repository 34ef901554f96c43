/*
 * Closed set of track outcomes: Progress and Success carry the track id, and Error carries a
 * nullable message.
 */
package app.autocut

import java.io.File

sealed class TrackResult {
    object Empty : TrackResult()
    data class Progress(val trackId: String, val progress: Int) : TrackResult()
    data class Success(val trackId: String, val file: File) : TrackResult()
    data class Error(val message: String?) : TrackResult()
}
