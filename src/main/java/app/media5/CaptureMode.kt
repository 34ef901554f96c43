package app.media5

/**
 * The kinds of media that a gallery page or a MediaStore query takes: videos, images, or both
 * on one page.
 */
enum class CaptureMode {
    Video,
    Image,
    All,
}
