/*
 * Wraps a gallery resource with an index, with equality, hash and text form written by hand.
 */
package app.gallery.ui

import app.gallery.resource.GalleryResource

/**
 * A [GalleryResource] together with its position inside the selected items list.
 */
data class SelectedGalleryResource(
    val resource: GalleryResource,
    val selectedIndex: Int
) {
    /**
     * Equality and hash ignore selectedIndex, so the same resource at index 0 and at index 3 is
     * equal and counts as one key in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectedGalleryResource) return false
        if (resource != other.resource) return false
        return true
    }

    override fun hashCode(): Int = resource.hashCode()

    override fun toString(): String =
        "SelectedGalleryResource(resource=$resource, selectedIndex=$selectedIndex)"
}
