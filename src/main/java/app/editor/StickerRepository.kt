package app.editor

import app.editor2.StickerBundle
import java.io.File

/**
 * Where the editor's stickers come from: a page of them for a query (an empty query for the
 * trending ones), and a sticker's file.
 */
interface StickerRepository {

    suspend fun loadStickers(query: String, offset: Int): StickerBundle

    suspend fun loadStickerFile(destinationFile: File, url: String)
}
