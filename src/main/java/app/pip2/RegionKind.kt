package app.pip2

/**
 * The region of a picture-in-picture layout that a source fills: the camera or the extra video.
 */
enum class RegionKind {
    CAMERA,
    EXTRA,
}
