/*
 * Declares the callback set that an audio and video event listener must implement, on top of the
 * player, bandwidth-meter and two further listener contracts it extends. Decoder callbacks report
 * enablement or disablement with DecoderCounters, creation with an id, a duration and a codec
 * name, release with a decoder name, and input format changes with a DecoderReuseEvaluation. Audio
 * sink callbacks take the sink's listener object, and release takes no arguments.
 */
package app.enums;

import android.os.Looper;

import androidx.media3.exoplayer.audio.AudioSink;

import collect.ImmutableList;
import common.Format;
import common.Player;
import decoder.DecoderCounters;
import decoder.DecoderReuseEvaluation;
import upstream.BandwidthMeter;

/**
 * Extending Player.Listener and BandwidthMeter.EventListener lets one implementation be registered
 * with both a player and a bandwidth meter; every method declared here has no body, so an
 * implementer must supply each one.
 */
public interface AudioEventListener extends Player.Listener, androidx.media3.exoplayer.source.k_2, BandwidthMeter.EventListener, androidx.media3.exoplayer.drm.b_2 {
    void onAudioInputFormatChanged(Format format, DecoderReuseEvaluation evaluation);

    void onAudioSinkClosed(DecoderCounters decoderCounters);

    void onAudioDecoderEnabled(DecoderCounters decoderCounters);

    void onVideoDecoderEnabled(DecoderCounters decoderCounters);

    void onVideoInputFormatChanged(Format format, DecoderReuseEvaluation evaluation);

    void onPlayerReady(Player player, Looper applicationLooper);

    void onMediaPeriodCreated(ImmutableList periods, androidx.media3.exoplayer.source.j_2.b_2 mediaPeriodId);

    void onAudioDecoderReleased(String decoderName);

    void onVideoDecoderReleased(String decoderName);

    void onAudioCodecError(Exception error);

    void onAudioPositionElapsed(long elapsedRealtimeMillis);

    void onAudioException(Exception exception);

    void onAudioSinkConfigChanged(AudioSinkConfig audioData);

    void onAudioDecoderCreated(long detailsId, long durationUs, String codecName);

    void onAudioPlaybackHeadMoved(int playbackPositionMs, long playbackHeadTimeMs);

    void onAudioBytesWritten(long bufferUnderrunMs, long bufferEmptySince, int currentLiveOffsetMs);

    void onAudioSinkStopped(int playbackPositionMs, long latencyMs);

    void onVolumeChanged(Object device, long frames);

    void onVideoCodecError(Exception error);

    void onVideoDecoderCreated(long detailsId, long durationUs, String codecName);

    void release();

    void onVideoDecoderDisabled(DecoderCounters decoderCounters);

    void onAudioSinkActivated(AudioSink.a_2 sinkListener);

    void onSeekBackTriggered();

    void onAudioSinkReleased(AudioSink.a_2 sinkListener);
}
