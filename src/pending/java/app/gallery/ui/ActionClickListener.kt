/*
 * Handles the confirm action of GalleryPagerFragment for auto-cut. Clicks are ignored while the
 * view model is loading. Otherwise the pending items must reach args.minItems and pass
 * autoCutConfigurator.validateSelected, which is given the image count and each video's trimmed
 * length. On success their source URIs go to resultHandler with EditorLaunchMode.AUTOCUT, and on
 * failure an albums message shows the configured selected time divided by 1000.
 */
package app.gallery.ui

import android.view.View
import app.background.EditorLaunchMode
import app.gallery.resource.ImageGalleryResource
import app.gallery.resource.VideoGalleryResource
import com.misavia.learning.R

class ActionClickListener : View.OnClickListener {

    constructor(source: GalleryPagerFragment) {
        this.source = source
    }

    override fun onClick(view: View?) {
        if (!source.viewModel.loadingState.isLoading) {
            val pendingItems = source.viewModel.pendingItems
            // With fewer pending items than args.minItems, only the warning is shown and
            // nothing is sent.
            if (pendingItems.size < source.args.minItems) {
                source.showMinimumSelectionWarning()
            } else {
                val viewModel = source.viewModel
                val items = viewModel.pendingItems
                // Each video contributes its trimmed span, e.g. playFromMs 2000 and playToMs 7500
                // give 5500.
                val videoDurations = items.filterIsInstance<VideoGalleryResource>()
                    .map { it.playToMs - it.playFromMs }
                val imagesCount = items.count { it is ImageGalleryResource }
                if (viewModel.autoCutConfigurator.validateSelected(imagesCount, videoDurations)) {
                    val uris = pendingItems.map { it.sourceUri }
                    // If resultHandler is null the safe call skips it and nothing is delivered.
                    source.resultHandler?.onItemsSelected(EditorLaunchMode.AUTOCUT, uris)
                } else {
                    val message = source.resources.getString(
                        R.string.auto_cut_length,
                        source.viewModel.autoCutConfigurator.selectedTime / 1000
                    )
                    source.showAlbumsMessage(message)
                }
            }
        }
    }
    private val source: GalleryPagerFragment
}
