/*
 * Shows the albums list and stops the content view from taking clicks. It throws if the fragment
 * has no albums list binding.
 */
package app.gallery.ui

import android.view.View
import binding.GalleryBinding

internal class ShowAlbumsAction(
    private val binding: GalleryBinding,
    private val fragment: GalleryPagerFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.albumsListBinding!!.albumsParentView.visibility = View.VISIBLE
        binding.contentView.isClickable = false
    }
}
