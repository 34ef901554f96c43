package app.editor.stickers

import android.graphics.drawable.Drawable

/**
 * Told the drawable of a sticker once the image loader has it.
 */
fun interface StickerImageCallback {
    fun onResourceReady(resource: Drawable)
}
