/*
 * Describes the background choice, which is either none or a chosen gallery media file.
 */
package app.background

import gallery.GalleryMediaData

sealed class BackgroundSource {
    object NoBackground : BackgroundSource()
    data class FileBackground(val resource: GalleryMediaData) : BackgroundSource()
}
