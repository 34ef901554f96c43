package com.fenriro.sdk.effects.ve.speed

/**
 * Speed-up effect that defaults to double speed and rejects speeds below 1.
 */
class RapidEffect(override val speed: Float = 2f) : BaseSpeedEffectDrawable() {

    init {
        require(speed >= 1.0f) { "Speed should be >= 1.0 for RapidEffect" }
    }

    override val type: Int
        get() = 3
}
