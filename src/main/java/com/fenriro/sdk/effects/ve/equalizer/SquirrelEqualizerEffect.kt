package com.fenriro.sdk.effects.ve.equalizer

/**
 * A squeaky voice: pitch up to 1.8 times at the same tempo.
 */
class SquirrelEqualizerEffect : BaseEqualizerEffect() {
    override val filterGraph: String = "aresample=44100,asetrate=79380,aresample=44100,atempo=0.5556"
}
