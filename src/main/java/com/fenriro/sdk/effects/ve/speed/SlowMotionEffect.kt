package com.fenriro.sdk.effects.ve.speed

/**
 * Slow-down effect that defaults to half speed and rejects speeds of 1 or more.
 */
class SlowMotionEffect(override val speed: Float = .5f) : BaseSpeedEffectDrawable() {

    init {
        require(speed < 1.0f) { "Speed should be < 1.0 for SlowMotionEffect" }
    }

    override val type: Int
        get() = 3
}
