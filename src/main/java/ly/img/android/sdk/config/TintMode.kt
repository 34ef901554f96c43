package ly.img.android.sdk.config

/**
 * How a personal sticker or a configured sticker is coloured; the loader reads it by name.
 */
enum class TintMode {
    NONE,
    SOLID,
    COLORIZED,
    ADJUSTMENTS
}
