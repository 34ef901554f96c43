package app.cover

import android.view.View

/** Opens the gallery to pick a photo as the cover. */
internal class ChooseGalleryClickListener(
    private val fragment: ExtendedCoverImageFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.onToggle(true)
    }
}
