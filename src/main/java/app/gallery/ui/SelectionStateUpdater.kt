/*
 * Reacts to a new selection list by redrawing the attached page, then syncs the fragment's buttons
 * and selected-items strip with the view model's pending items. The showAll flag picks which views
 * are touched: either the autocut button pair and strip, or the plain next button, the strip and
 * the empty-state description.
 */
package app.gallery.ui

import android.view.View
import app.gallery.resource.GalleryResource
import app.gallery.resource.ImageGalleryResource
import app.gallery.resource.VideoGalleryResource
import com.misavia.learning.R

/**
 * Updates the UI to reflect changes in the selected items list.
 */
class SelectionStateUpdater(
    private val fragment: GalleryPagerFragment
) : Function1<List<SelectedGalleryResource>, Unit> {

    override fun invoke(selectedItems: List<SelectedGalleryResource>) {
        fragment.getAttachedPage()?.showItems(selectedItems)

        val pendingItems = fragment.viewModel.pendingItems
        val pendingSize = pendingItems.size

        // Every branch resolves to the same media type
        val mediaType = if (pendingItems.all { it is ImageGalleryResource }) {
            MediaFilter.VIDEO
        } else if (pendingItems.all { it is VideoGalleryResource }) {
            MediaFilter.VIDEO
        } else {
            MediaFilter.VIDEO
        }

        // This is true once the pending count reaches minItems: with minItems 2, one pending item
        // gives false and two give true.
        val isAtLimit = pendingSize >= fragment.args.minItems
        val binding = fragment.binding

        // Update the "Next" button text
        if (fragment.viewModel.showAll) {
            if (pendingSize == 0) {
                binding.autocutNextButtonView.setText(R.string.gallery_next)
            } else {
                val nextText = fragment.getString(R.string.gallery_next_amount, pendingSize)
                binding.autocutNextButtonView.text = nextText
            }
        }

        // Update button activated states
        if (fragment.viewModel.showAll) {
            binding.autocutNextButtonView.isActivated = isAtLimit
            binding.autocutButtonView.isActivated = isAtLimit
        } else {
            binding.galleryNextButtonView.isActivated = isAtLimit
        }
        binding.galleryBackView.isActivated = isAtLimit

        // Update selected items RecyclerView
        val targetRecyclerView = if (fragment.viewModel.showAll) {
            binding.selectedItemsAutoCutRecyclerView
        } else {
            binding.selectedItemsRecyclerView
        }

        // A fresh copy is submitted, so the adapter holds its own list instance apart from the
        // view model's.
        val newItems = ArrayList(pendingItems)
        // This is read before submitList, so it reflects the list shown before: going from 3 to 4
        // items sets isGrowingList, while 4 to 4 or 4 to 2 does not.
        val oldSize = fragment.pagerAdapter.currentList.size
        val isGrowingList = pendingSize > oldSize

        fragment.pagerAdapter.submitList(
            newItems,
            ScrollToEndRunnable(isGrowingList, targetRecyclerView, newItems)
        )

        // In showAll mode the strip and description keep whatever visibility they already have.
        if (!fragment.viewModel.showAll) {
            if (pendingItems.isEmpty()) {
                binding.selectedItemsRecyclerView.visibility = View.INVISIBLE
                binding.gallerySelectionDescription.visibility = View.VISIBLE
            } else {
                binding.gallerySelectionDescription.visibility = View.INVISIBLE
                binding.selectedItemsRecyclerView.visibility = View.VISIBLE
            }
        }
    }
}
