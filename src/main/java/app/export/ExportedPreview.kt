/*
 * Wraps the Uri of the image used as an export's preview.
 */
package app.export

import android.net.Uri

data class ExportedPreview(val imageUri: Uri)
