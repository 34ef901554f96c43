/*
 * Ends the given activity. When an export succeeded, it first sets RESULT_OK with that result
 * attached to the reply intent.
 */
package app.di

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.export.ExportState
import app.welvefen.flow.ResultFinisher

class ExportResultHandler : ResultFinisher {

    override fun finishWithExportResult(activity: AppCompatActivity, exportResult: ExportState.Success?) {
        // No setResult on this path, so the caller gets any result set earlier, or RESULT_CANCELED
        // by default.
        if (exportResult == null) {
            activity.finish()
            return
        }

        val intent = Intent().apply {
            putExtra("EXTRA_EXPORTED_SUCCESS", exportResult)
        } 
        // The result must be set before finish so that it is delivered to the caller.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
