package app.cover

import android.view.View
import databinding.FragmentExtendedCoverImageBinding

/**
 * Shows the cover's source: with a gallery photo the delete button shows and the frame picker is
 * off; with a frame of the video, the other way round. The view model's flag follows the cover.
 */
internal class CoverDataObserver(
    private val binding: FragmentExtendedCoverImageBinding,
    private val fragment: ExtendedCoverImageFragment
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val cover = value as CoverViewModel.CoverData
        fragment.viewModel.isFromGallery = cover.isFromGallery
        binding.extendedCoverImageDeleteCoverButton.visibility =
            if (cover.isFromGallery) View.VISIBLE else View.GONE
        binding.extendedCoverImageThumbnailPicker.isEnabled = !cover.isFromGallery
    }
}
