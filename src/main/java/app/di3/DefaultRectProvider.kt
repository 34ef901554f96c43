package app.di3

import android.graphics.RectF
import app.network.BackgroundType
import app.network.ScaleType
import app.network.VideoDrawParams

/**
 * RectF is mutable, and this value is registered as a singleton, so every consumer gets the same
 * rect object.
 */
fun defaultVideoRectInfo(): VideoDrawParams {
    return VideoDrawParams(
        scaleType = ScaleType.ScaleTypeCenterInside(BackgroundType.BackgroundDefault), // Default to center inside
        normalizedCropRect = RectF(0f, 0f, 1f, 1f) // Default to full frame
    )
}
