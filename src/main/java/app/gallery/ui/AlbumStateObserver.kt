/*
 * Maps each gallery result to the fragment's views. An empty result hides the throbber and grid
 * and shows the empty message. A content result reports any pending removed items to the host,
 * submits the new list and shows the grid. Any other result leaves the views unchanged.
 */
package app.gallery.ui

import android.view.View
import com.misavia.learning.R

internal class AlbumStateObserver(private val fragment: GalleryFragment) : (GalleryViewModel.GalleryResult) -> Unit {

    override fun invoke(result: GalleryViewModel.GalleryResult) = with(fragment.binding) {
        when (result) {
            is GalleryViewModel.GalleryResult.Empty -> {
                loadingTrobber.visibility = View.GONE

                galleryRecyclerView.visibility = View.GONE
                galleryEmptyView.visibility = View.VISIBLE

                val text = fragment.getString(R.string.gallery_empty_media_list)
                galleryEmptyTitleView.text = text
            }
            is GalleryViewModel.GalleryResult.Content -> {
                loadingTrobber.visibility = View.GONE

                (fragment.viewModel.removedItems.takeIf { it.isNotEmpty() })
                    ?.let { fragment.callback2?.setMediaItems(it) }

                with(fragment.galleryAdapter) {
                    // The runnable runs once the adapter has committed the new list, and it
                    // receives isAlbumChanged, so any scroll to the top depends on that flag.
                    submitList(result.picturesList, ScrollToTopRunnable(result.isAlbumChanged, fragment))
                }

                galleryRecyclerView.visibility = View.VISIBLE
                galleryEmptyView.visibility = View.GONE
            }
            else -> Unit
        }
    }
}
