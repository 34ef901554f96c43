package com.fenriro.sdk.effects.ve.equalizer

/**
 * An echo 60 ms behind the voice at 0.4 of its level.
 */
class EchoEqualizerEffect : BaseEqualizerEffect() {
    override val filterGraph: String = "aecho=0.8:0.88:60:0.4"
}
