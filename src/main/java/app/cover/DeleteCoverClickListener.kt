package app.cover

import android.net.Uri
import android.view.View

/** Drops the gallery photo: the cover is a frame of the video again. */
internal class DeleteCoverClickListener(
    private val fragment: ExtendedCoverImageFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.viewModel.coverData.value = CoverViewModel.CoverData(Uri.EMPTY, false)
    }
}
