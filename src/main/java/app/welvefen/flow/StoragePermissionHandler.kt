/*
 * Handles the storage permission result. An explicit denial of WRITE_EXTERNAL_STORAGE resumes
 * playback in the top trimmer fragment. A grant, or an absent entry, which reads as null, starts
 * the export.
 */
package app.welvefen.flow

import android.Manifest
import androidx.activity.result.ActivityResultCallback
import com.fenriro.sdk.ve.flow.WelveFenActivity
import app.effects6.TrimmerControls

internal class StoragePermissionHandler(
    private val activity: WelveFenActivity
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result[Manifest.permission.WRITE_EXTERNAL_STORAGE] == false) {
            (activity.getTopFragment() as? TrimmerControls)?.play()
        } else {
            activity.exportVideo()
        }
    }
}
