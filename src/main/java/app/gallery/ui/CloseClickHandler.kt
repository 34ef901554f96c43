/*
 * A click handler that toggles the fragment's albums list and ignores which view was clicked.
 */
package app.gallery.ui

import android.view.View

internal class CloseClickHandler(
    private val fragment: GalleryPagerFragment
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.toggleAlbumsList()
    }
}
