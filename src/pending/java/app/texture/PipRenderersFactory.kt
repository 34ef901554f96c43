package app.texture

import android.content.Context
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.exoplayer.audio.DefaultAudioSink
import audio.i0_2
import s4.t_2
import z4.k_2

internal class PipRenderersFactory(context: Context, listener: i0_2.a_2) : k_2(context), t4.a_2 {

    private val audioTap = i0_2(listener)

    /**
     * The audio tap is listed after the processor set to 48000, and the listener forwards audio
     * only when it reports a rate of 48000.
     */
    override fun b(): Array<AudioProcessor> {
        return arrayOf(
            androidx.media3.common.audio.c_2().apply {
                b = 48000
            },
            audioTap
        )
    }

    override fun g(context: Context): DefaultAudioSink {
        return DefaultAudioSink.e_2(context).apply {
            d = false
            c = this@PipRenderersFactory
            e = false
        }.a()
    }

    override fun f(playbackParameters: t_2): t_2 =
        playbackParameters

    override fun a(playoutDuration: Long): Long = playoutDuration

    override fun d(): Long = 0

    override fun e(skipSilenceEnabled: Boolean): Boolean = skipSilenceEnabled
}
