/*
 * Forwards a clicked gallery resource to the host selection view, if one is attached.
 */
package app.gallery.ui

import app.gallery.resource.GalleryResource

internal class MediaItemClickHandler(private val gallery: GalleryFragment) : (GalleryResource) -> Unit {

    override fun invoke(it: GalleryResource) {
        gallery.callback2?.select(it)
    }
}
