package com.fenriro.sdk.core.effects

/**
 * Plays its part of the timeline at [speed] times the normal rate.
 */
interface SpeedEffectDrawable : EffectDrawable {
    val speed: Float
}
