package app.welvefen.flow

import androidx.appcompat.app.AppCompatActivity
import app.export.ExportState

/**
 * Ends the editor's activity once an export is over, handing a successful result back to the
 * caller.
 */
interface ResultFinisher {
    fun finishWithResult(activity: AppCompatActivity, success: ExportState.Success?)
}
