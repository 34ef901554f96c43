package gallery

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import ui.state.ExportFormat

/** The gallery side of an export. */
object ContentQueryHelper {

    /**
     * Makes the gallery entry that an export of that format and name writes into, in the folder
     * under Pictures (or Movies for a video), and hands its URI on; null when the gallery refuses.
     */
    @JvmStatic
    fun saveToFile(context: Context, folder: String, name: String, callback: (Uri?) -> Unit, format: ExportFormat) {
        val video = format == ExportFormat.VIDEO_MP4
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name + format.extension)
            put(MediaStore.MediaColumns.RELATIVE_PATH,
                (if (video) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES) + "/" + folder)
        }
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        callback(context.contentResolver.insert(collection, values))
    }
}
