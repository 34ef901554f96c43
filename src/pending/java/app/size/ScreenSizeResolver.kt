/*
 * Resolves a square whose both sides equal the larger of the display's pixel width and height, so
 * 1080x2400 gives 2400x2400. Equality and hashing go by the context alone.
 */
package app.size

import android.content.Context

/**
 * A [SizeResolver] that returns a square size of the screen's larger dimension.
 */
class ScreenSizeResolver(private val context: Context) : SizeResolver {

    override suspend fun size(): Size2 {
        val displayMetrics = context.resources.displayMetrics
        val maxSize = maxOf(displayMetrics.widthPixels, displayMetrics.heightPixels)
        val dimension = Dimension.Pixels(maxSize)
        return Size2(dimension, dimension)
    }

    override fun equals(other: Any?) = this === other ||
        other is ScreenSizeResolver &&
        context == other.context

    override fun hashCode() = context.hashCode()
}
