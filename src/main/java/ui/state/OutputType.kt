package ui.state

/** Where an export goes: a temporary file, a uri the caller gave, or the gallery. */
enum class OutputType {
    TEMP, USER_URI, GALLERY_URI
}
