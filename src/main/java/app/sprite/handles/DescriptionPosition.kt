package app.sprite.handles

/** Where a line lies on the point it is placed at: its top, centre or bottom edge. */
enum class DescriptionPosition {
    TOP,
    CENTER,
    BOTTOM
}
