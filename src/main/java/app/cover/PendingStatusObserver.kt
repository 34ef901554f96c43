package app.cover

import databinding.FragmentExtendedCoverImageBinding

/** While a cover is being made, the gallery can't be opened. */
internal class PendingStatusObserver(
    private val binding: FragmentExtendedCoverImageBinding
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        binding.extendedCoverImageChooseGalleryButton.isEnabled = value != true
    }
}
