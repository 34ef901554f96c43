package com.fenriro.sdk.core.effects

/**
 * A voice effect on the audio, applied as an FFmpeg audio filter graph.
 */
interface EqualizerEffect {
    val filterGraph: String
}
