package com.fenriro.sdk.effects.ve.equalizer

/**
 * A robot voice: every frequency keeps its level and loses its phase.
 */
class RobotEqualizerEffect : BaseEqualizerEffect() {
    override val filterGraph: String = "afftfilt=real='hypot(re,im)':imag='0':win_size=512:overlap=0.75"
}
