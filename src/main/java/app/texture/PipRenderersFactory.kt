/*
 * Builds renderers whose audio sink runs decoded audio through a resampler set to 48 kHz and then
 * a tee that hands each buffer to the given listener. The factory itself serves as the sink's
 * processor chain, returning those processors and passing playback parameters, durations and the
 * skip-silence flag through unchanged.
 */
package app.texture

import android.content.Context
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.AudioProcessorChain
import androidx.media3.common.audio.SonicAudioProcessor
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.audio.TeeAudioProcessor

internal class PipRenderersFactory(context: Context, listener: TeeAudioProcessor.AudioBufferSink) :
    DefaultRenderersFactory(context), AudioProcessorChain {

    private val audioTap = TeeAudioProcessor(listener)

    /**
     * The tee comes after Sonic, so the listener receives audio already resampled to 48 kHz.
     */
    override fun getAudioProcessors(): Array<AudioProcessor> {
        return arrayOf(
            SonicAudioProcessor().apply {
                setOutputSampleRateHz(48000)
            },
            audioTap
        )
    }

    override fun buildAudioSink(
        context: Context,
        enableFloatOutput: Boolean,
        enableAudioTrackPlaybackParams: Boolean,
    ): AudioSink {
        // Ignores the requested flags: float output and AudioTrack playback parameters stay off,
        // and this factory supplies the processor chain.
        return DefaultAudioSink.Builder(context)
            .setEnableFloatOutput(false)
            .setAudioProcessorChain(this@PipRenderersFactory)
            .setEnableAudioTrackPlaybackParams(false)
            .build()
    }

    override fun applyPlaybackParameters(playbackParameters: PlaybackParameters): PlaybackParameters =
        playbackParameters

    override fun getMediaDuration(playoutDuration: Long): Long = playoutDuration

    override fun getSkippedOutputFrameCount(): Long = 0

    override fun applySkipSilenceEnabled(skipSilenceEnabled: Boolean): Boolean = skipSilenceEnabled
}
