/*
 * Holds the sticker image bytes in a buffer with their width and height, plus the high-resolution
 * URL, title and id.
 */
package app.editor2

import java.nio.ByteBuffer

/**
 * Data required to create a sticker effect.
 */
data class StickerEffectParams(
    val stickerBuffer: ByteBuffer,
    val width: Int,
    val height: Int,
    val hiResUrl: String,
    val title: String,
    val id: String,
) {
    override fun toString(): String {
        return "StickerEffectCreationParams(stickerBuffer=$stickerBuffer, width=$width, height=$height, hiResUrl=$hiResUrl, title=$title, id=$id)"
    }
}
