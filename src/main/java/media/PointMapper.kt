package media

import android.content.Context
import app.core.ext.openReadFileDescriptor
import app.media5.MediaClip

/** Checks a saved session's clips before they are restored. */
object PointMapper {
    /**
     * A clip is valid while its source can still be opened for reading: a deleted file or a
     * revoked content Uri makes it invalid.
     */
    fun isValidMedia(clip: MediaClip, context: Context): Boolean = try {
        context.openReadFileDescriptor(clip.sourceUri)?.use { true } ?: false
    } catch (e: SecurityException) {
        false
    }
}
