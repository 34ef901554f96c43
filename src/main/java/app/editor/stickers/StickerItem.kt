/*
 * A sticker list entry: either a loaded sticker or the loading placeholder.
 */
package app.editor.stickers

import app.editor2.Sticker

sealed class StickerItem {

    override fun equals(other: Any?): Boolean = when (this) {
        is Success -> other is Success && sticker == other.sticker
        is Loading -> other is Loading
    }

    /**
     * Hashing by class only keeps equal items hashing alike.
     */
    override fun hashCode(): Int = javaClass.hashCode()

    object Loading : StickerItem()

    data class Success(val sticker: Sticker) : StickerItem()
}
