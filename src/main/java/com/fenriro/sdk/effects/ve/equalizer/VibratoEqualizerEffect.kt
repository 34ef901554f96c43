package com.fenriro.sdk.effects.ve.equalizer

/**
 * A trembling voice: the pitch wavers seven times a second.
 */
class VibratoEqualizerEffect : BaseEqualizerEffect() {
    override val filterGraph: String = "vibrato=f=7:d=0.5"
}
