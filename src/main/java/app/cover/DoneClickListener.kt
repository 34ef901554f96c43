package app.cover

import android.view.View
import app.editor2.PickResult
import app.ui2.SingleEvent
import databinding.FragmentExtendedCoverImageBinding

/**
 * Done hands the cover on. A gallery photo is the cover as it is. For a frame of the video, the
 * player draws the frame under the pointer again and the view model saves it; PickResultObserver
 * hands the saved file on once it is written.
 */
internal class DoneClickListener(
    private val binding: FragmentExtendedCoverImageBinding,
    private val fragment: ExtendedCoverImageFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        // A second tap can't start a second capture; the result turns the button back on.
        binding.extendedCoverImageDoneButton.isEnabled = false
        with(fragment.viewModel) {
            pickResult.observe(fragment.viewLifecycleOwner, fragment.pickResultObserver)
            val cover = coverData.value
            if (isFromGallery && cover != null) {
                pickResult.value = SingleEvent(PickResult.Success(cover.uri))
            } else {
                pickResult.value = SingleEvent(PickResult.Loading)
                player?.captureFrame()
            }
        }
    }
}
