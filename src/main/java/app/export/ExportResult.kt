/*
 * An export ends either as Success, with its videos, a bundle and a preview, or as Failure, whose
 * cause may be null.
 */
package app.export

import android.os.Bundle

sealed class ExportResult {
    data class Success(
        val videoList: List<ExportedVideo>,
        val exportBundle: Bundle,
        val preview: ExportedPreview
    ) : ExportResult()

    data class Failure(val exportedTaskException: Throwable?) : ExportResult()
}
