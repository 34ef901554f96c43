package app.welvefen.flow

import androidx.activity.result.ActivityResultCallback
import com.fenriro.sdk.ve.flow.WelveFenActivity

internal class PermissionDeniedHandler(
    private val activity: WelveFenActivity
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        // Any denied entry takes the g0 path. An empty result counts as fully granted.
        if (result.containsValue(false)) {
            activity.g0()
        } else {
            activity.draftSelector()
        }
    }
}
