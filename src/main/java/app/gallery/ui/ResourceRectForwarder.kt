/*
 * Forwards a view and its gallery resource, unchanged, to the adapter's onItemLongClick.
 */
package app.gallery.ui

import android.view.View
import app.gallery.resource.GalleryResource

class ResourceRectForwarder(
    private val delegate: GalleryAdapter
) : Function2<View, GalleryResource, Unit> {

    override fun invoke(view: View, item: GalleryResource) {
        delegate.onItemLongClick(view, item)
    }
}
