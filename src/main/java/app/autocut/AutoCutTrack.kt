/*
 * Immutable record for one track: identifiers, display text, media URLs, start, end and duration
 * values, and whether it comes from the music library.
 */
package app.autocut

data class AutoCutTrack(
    val trackId: String,
    val trackName: String,
    val subtitle: String,
    val artist: String,
    val trackUrl: String,
    val imageUrl: String,
    val trackStart: Long,
    val trackEnd: Long,
    val trackDuration: Long,
    val isFromMusicLibrary: Boolean
)
