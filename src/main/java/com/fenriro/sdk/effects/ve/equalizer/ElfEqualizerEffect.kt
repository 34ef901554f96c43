package com.fenriro.sdk.effects.ve.equalizer

/**
 * A high, small voice: pitch up by half again at the same tempo.
 */
class ElfEqualizerEffect : BaseEqualizerEffect() {
    override val filterGraph: String = "aresample=44100,asetrate=66150,aresample=44100,atempo=0.6667"
}
