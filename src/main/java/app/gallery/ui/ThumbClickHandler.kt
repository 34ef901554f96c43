/*
 * A thumbnail tap handler. While the preview lock is held, taps are dropped. Otherwise the item
 * goes to handleItemResult with an animation action bound to the tapped view.
 */
package app.gallery.ui

import android.view.View
import app.gallery.resource.GalleryResource

internal class ThumbClickHandler(
    private val pagerFragment: GalleryFragment
) : Function2<View, GalleryResource, Unit> {
    override fun invoke(view: View, resource: GalleryResource) {
        if (pagerFragment.viewModel.previewLock.isLocked) {
            return
        }
        pagerFragment.handleItemResult(resource, AnimateThumbSelectAction(pagerFragment, view, resource))
    }
}
