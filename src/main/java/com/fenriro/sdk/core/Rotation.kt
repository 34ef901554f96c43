/*
 * Four quarter-turn orientations: angle gives 0 to 270 degrees, and rotate returns the next
 * quarter turn, wrapping ROTATION_270 back to ROTATION_0.
 */
package com.fenriro.sdk.core

import androidx.annotation.Keep

@Keep
enum class Rotation {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    val angle: Int
        get() {
            return when (this) {
                ROTATION_0 -> 0
                ROTATION_90 -> 90
                ROTATION_180 -> 180
                ROTATION_270 -> 270
            }
        }

    fun rotate(): Rotation {
        return when (this) {
                ROTATION_0 -> ROTATION_90
                ROTATION_90 -> ROTATION_180
                ROTATION_180 -> ROTATION_270
                ROTATION_270 -> ROTATION_0
            }
    }

    companion object
}
