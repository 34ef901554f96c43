/*
 * Immutable track metadata: every field is optional, and duration defaults to zero.
 */
package app.core

data class AutoCutTrackInfo(
    val name: String? = null,
    val artist: String? = null,
    val image: String? = null,
    val track: String? = null,
    val duration: Long = 0L
)
