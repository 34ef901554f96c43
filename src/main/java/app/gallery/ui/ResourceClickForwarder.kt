/*
 * Passes each clicked gallery resource straight to the adapter's onItemClick.
 */
package app.gallery.ui

import app.gallery.resource.GalleryResource

class ResourceClickForwarder(
    private val delegate: GalleryAdapter
) : Function1<GalleryResource, Unit> {

    override fun invoke(item: GalleryResource) {
        delegate.onItemClick(item)
    }
}
