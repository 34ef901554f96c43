package editor

/**
 * The editor's tools that a licence may grant.
 */
enum class Feature {
    ADJUSTMENTS,
    AUDIO,
    BRUSH,
    COMPOSITION,
    FILTER,
    FOCUS,
    FRAME,
    OVERLAY,
    STICKER,
    TEXT,
    TEXT_DESIGN,
    TRANSFORM,
    TRIM,
    VIDEO_LIBRARY
}
