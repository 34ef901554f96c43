/*
 * A sticker catalogue entry with an id, preview and full-size image URLs, and a title.
 */
package app.editor2

data class Sticker(
    val id: String,
    val previewUrl: String,
    val originalUrl: String,
    val title: String
) {
    override fun toString(): String {
        return "Sticker(id=$id, previewUrl=$previewUrl, originalUrl=$originalUrl, title=$title)"
    }
}
