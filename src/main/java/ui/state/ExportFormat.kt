package ui.state

/** The file an export writes, with the extension of its files; AUTO follows the loaded source. */
enum class ExportFormat(val extension: String) {
    AUTO(""), IMAGE_JPEG(".jpg"), IMAGE_PNG(".png"), VIDEO_MP4(".mp4"), VIDEO_WEBM(".webm")
}
