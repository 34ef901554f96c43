/*
 * Base for gallery items whose equality and hash depend only on sourceUri, through a name-based
 * UUID that is recomputed from the Uri string on each access.
 */
package app.gallery.resource

import android.net.Uri
import android.os.ParcelUuid
import app.effects.ui.TrackFileStatus
import java.util.UUID

abstract class GalleryResource {
    abstract val sourceUri: Uri
    abstract val album: String
    abstract val height: Int
    abstract val width: Int
    abstract val validationResult: TrackFileStatus?

    val uuid: ParcelUuid get() = ParcelUuid(UUID.nameUUIDFromBytes(sourceUri.toString().toByteArray()))

    abstract val duration2: Long

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any two subclasses with the same Uri string compare equal, for example a camera entry
        // and an image entry, whatever their other fields hold.
        if (other !is GalleryResource) return false
        return uuid == other.uuid
    }
}
