/*
 * Passes a selected resource to handleItemResult and builds a new MediaItemClickHandler on each
 * call as the follow-up action.
 */
package app.gallery.ui

import app.gallery.resource.GalleryResource

internal class GalleryResourceSelectedHandler(
    private val pagerFragment: GalleryFragment
) : Function1<GalleryResource, Unit> {
    override fun invoke(resource: GalleryResource) {
        pagerFragment.handleItemResult(
            resource,
            MediaItemClickHandler(pagerFragment)
        )
    }
}
