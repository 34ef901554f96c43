package app.sprite.handles

/** A corner of a box. */
enum class ItemPosition {
    LEFT_TOP,
    RIGHT_TOP,
    RIGHT_BOTTOM,
    LEFT_BOTTOM
}
