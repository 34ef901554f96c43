package com.fenriro.sdk.core.effects

/**
 * Visual clip video source
 */
data class VisualClipVideo(
    val videoSourcePath: String,
    val startPosition: Float,
    val duration: Float,
)
