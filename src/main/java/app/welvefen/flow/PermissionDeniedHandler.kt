package app.welvefen.flow

import androidx.activity.result.ActivityResultCallback
import com.fenriro.sdk.ve.flow.WelveFenActivity

internal class PermissionDeniedHandler(
    private val activity: WelveFenActivity
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        // Any denied entry ends the flow, as the other permission denials do. An empty result counts
        // as fully granted.
        if (result.containsValue(false)) {
            activity.finish()
        } else {
            activity.draftSelector()
        }
    }
}
