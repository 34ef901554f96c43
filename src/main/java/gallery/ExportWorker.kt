package gallery

import android.net.Uri
import app.media5.CaptureMode

/**
 * Lists the gallery's media of the given kinds and reads one item from its content uri.
 */
interface ExportWorker {
    fun listResources(allowedFrameTypes: List<CaptureMode>): List<GalleryMediaData>

    fun resourceFromUri(uri: Uri): GalleryMediaData
}
