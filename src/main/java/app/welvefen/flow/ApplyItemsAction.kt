package app.welvefen.flow

import app.background.EditorLaunchMode
import com.fenriro.sdk.ve.flow.WelveFenActivity

/**
 * sourceItem is fixed when this object is built, while viewModel.galleryVideos is read at each call.
 */
class ApplyItemsAction(val activity : WelveFenActivity, val sourceItem : EditorLaunchMode) : () -> Unit {
    override fun invoke() {
        activity.handleSelectedMedia(sourceItem, activity.viewModel.galleryVideos)
    }
}
