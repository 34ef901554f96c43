package com.fenriro.sdk.core.effects

/**
 * A video path with a float start position and a float duration.
 */
data class AutoCutVideoSource(
    val path: String,
    val startPosition: Float,
    val duration: Float
)
