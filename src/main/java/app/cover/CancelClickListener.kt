package app.cover

import android.view.View

/** Cancel leaves the picker as back does (the back callback resets a frame cover first). */
internal class CancelClickListener(
    private val fragment: ExtendedCoverImageFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
