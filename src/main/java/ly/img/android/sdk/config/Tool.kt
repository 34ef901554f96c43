package ly.img.android.sdk.config

/**
 * A tool of the main menu. The configuration lists them in the order the menu shows them; a tool
 * is read from its name in any case ("adjustment" is ADJUSTMENT).
 */
enum class Tool {
    COMPOSITION,
    AUDIO,
    ADJUSTMENT,
    BRUSH,
    FILTER,
    FOCUS,
    FRAME,
    OVERLAY,
    STICKER,
    TEXT,
    OBVILIX,
    TRANSFORM,
    TRIM
}
