package media

import android.content.Context
import app.media5.MediaClip
import java.io.FileNotFoundException

/** Checks a saved session's clips before they are restored. */
object PointMapper {
    /**
     * A clip is valid while its source can still be opened for reading: a deleted file or a
     * revoked content Uri makes it invalid.
     */
    fun isValidMedia(clip: MediaClip, context: Context): Boolean = try {
        context.contentResolver.openFileDescriptor(clip.sourceUri, "r")?.use { true } ?: false
    } catch (e: FileNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}
