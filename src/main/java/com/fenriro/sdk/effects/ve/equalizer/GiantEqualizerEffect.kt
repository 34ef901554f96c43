package com.fenriro.sdk.effects.ve.equalizer

/**
 * A giant's voice: pitch down to 0.6 times at the same tempo.
 */
class GiantEqualizerEffect : BaseEqualizerEffect() {
    override val filterGraph: String = "aresample=44100,asetrate=26460,aresample=44100,atempo=1.6667"
}
