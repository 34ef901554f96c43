package ly.img.android.sdk.config

/**
 * The sticker tool's quick actions on the canvas; the loader reads them by name.
 */
enum class StickerCanvasAction {
    ADD,
    DELETE,
    FLIP,
    BRINGTOFRONT,
    UNDO,
    REDO
}
