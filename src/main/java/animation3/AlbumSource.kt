package animation3

/**
 * Shared by the gallery and its preview: while a preview is open it is locked, and the gallery
 * ignores taps on thumbnails and its next button.
 */
class AlbumSource {
    var isLocked: Boolean = false
}
