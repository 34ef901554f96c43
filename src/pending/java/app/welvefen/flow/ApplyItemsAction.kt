package app.welvefen.flow

import app.background.EditorLaunchMode
import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * sourceItem is fixed when this object is built, while viewModel.I is read at each call.
 */
class ApplyItemsAction(val activity : WelveFenActivity, val sourceItem : EditorLaunchMode) : () -> Unit {
    override fun invoke() {
        activity.m0(sourceItem, activity.viewModel.I)
    }
}
