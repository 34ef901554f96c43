package ui.state

/** The file an export writes; AUTO follows the loaded source. */
enum class ExportFormat {
    AUTO, IMAGE_JPEG, IMAGE_PNG, VIDEO_MP4
}
