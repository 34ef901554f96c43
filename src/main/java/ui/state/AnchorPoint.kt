package ui.state

/** A corner of a rectangle, as the share of its width ([x]) and height ([y]) from its top left. */
enum class AnchorPoint(@JvmField val x: Float, @JvmField val y: Float) {
    TOP_LEFT(0f, 0f), TOP_RIGHT(1f, 0f), BOTTOM_LEFT(0f, 1f), BOTTOM_RIGHT(1f, 1f)
}
