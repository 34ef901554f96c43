package app.camera.settings

import gallery.GalleryMediaData

/**
 * Simple data class that extends [GalleryMediaData] presentation with its checked
 * and uncheckable state.
 */
data class CheckableSimpleGalleryResource(
    val data: GalleryMediaData,
    val checked: Boolean,
    val uncheckable: Boolean = false
)
