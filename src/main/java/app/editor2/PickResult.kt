/*
 * Outcome of a media pick: a chosen Uri, cancellation, in progress, or failure.
 */
package app.editor2

import android.net.Uri

sealed class PickResult {
    data class Success(val uri: Uri) : PickResult()
    object Cancelled : PickResult()
    object Loading : PickResult()
    object Failed : PickResult()
}
