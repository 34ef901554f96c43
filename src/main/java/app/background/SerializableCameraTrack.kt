/*
 * A picked audio track with its id, URI, labels and time range.
 */
package app.background

import android.net.Uri
import java.util.UUID

data class SerializableCameraTrack(
    val id: UUID,
    val localUri: Uri,
    val title: String,
    val artist: String?,
    val fromMs: Long,
    val toMs: Long,
    val consumed: Boolean = false
)
