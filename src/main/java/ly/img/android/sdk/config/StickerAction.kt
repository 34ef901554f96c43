package ly.img.android.sdk.config

/**
 * The options of a selected sticker; the loader reads them by name (underscores optional).
 */
enum class StickerAction {
    COLOR,
    REPLACE,
    STRAIGHTEN,
    CONTRAST,
    SATURATION,
    BRIGHTNESS,
    OPACITY,
    REMOVE_BACKGROUND,
    DURATION
}
