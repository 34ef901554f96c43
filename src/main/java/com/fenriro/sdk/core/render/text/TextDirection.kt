package com.fenriro.sdk.core.render.text

/**
 * The direction the text rasteriser lays a line out in; its ordinal goes to native code.
 */
enum class TextDirection {
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT
}
