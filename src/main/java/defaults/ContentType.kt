package defaults

/**
 * The kinds of media the gallery is asked for, by MIME type.
 */
enum class ContentType(val mimeType: String) {
    VIDEO("video/*")
}
