package com.fenriro.sdk.core.params

/**
 * How far a frame is turned from upright, as the effect player takes it.
 */
enum class CameraOrientation {
    DEG_0,
    DEG_90,
    DEG_180,
    DEG_270,
}
