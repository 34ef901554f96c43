package com.fenriro.sdk.effects.ve.equalizer

/**
 * A deeper voice: pitch down to 0.8 times at the same tempo.
 */
class BaritoneEqualizerEffect : BaseEqualizerEffect() {
    override val filterGraph: String = "aresample=44100,asetrate=35280,aresample=44100,atempo=1.25"
}
