/*
 * Finishes an activity, putting a non-null export success into an OK result before finishing.
 */
package app.export3

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.export.ExportState
import app.welvefen.flow.ResultFinisher

class ActivityResultFinisher : ResultFinisher {
    override fun finishWithResult(activity: AppCompatActivity, success: ExportState.Success?) {
        // A null success skips setResult, so the caller gets whatever result was set earlier,
        // which by default is canceled.
        if (success == null) {
            activity.finish()
            return
        }
        val data = Intent()
        data.putExtra("EXTRA_EXPORTED_SUCCESS", success)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
