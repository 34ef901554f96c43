package app.effects.pool

/**
 * How the editor's player fits the video into its view: to the view's height, to its width, or
 * whole inside it.
 */
enum class ScaleType {
    FIT_SCREEN_HEIGHT,
    FIT_SCREEN_WIDTH,
    CENTER_INSIDE
}
