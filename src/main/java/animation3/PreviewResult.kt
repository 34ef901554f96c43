/*
 * Parcelable result: whether the selection changed, plus the previewed uri.
 */
package animation3

import android.net.Uri
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class PreviewResult(
    val selectionChanged: Boolean,
    val uri: Uri
) : Parcelable
