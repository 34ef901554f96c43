/*
 * One page of stickers, with pagination info that may be null.
 */
package app.editor2

data class StickerBundle(
    val stickers: List<Sticker>,
    val pagination: StickerPage?
)
