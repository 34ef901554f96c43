/*
 * Hands each gallery resource to the fragment's select method, adding no logic of its own.
 */
package app.gallery.ui

import app.gallery.resource.GalleryResource

class ResourceSelectionForwarder(
    private val fragment: GalleryPagerFragment
) : Function1<GalleryResource, Unit> {

    override fun invoke(item: GalleryResource) {
        fragment.select(item)
    }
}
