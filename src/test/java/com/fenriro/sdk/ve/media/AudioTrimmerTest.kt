package com.fenriro.sdk.ve.media

import android.media.AudioFormat
import android.media.MediaFormat
import android.net.Uri
import app.background.Rational
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class AudioTrimmerTest {

    private val context = RuntimeEnvironment.getApplication()
    private val uri = Uri.parse("file:///music.m4a")

    @Before
    fun twoSecondsOfAudio() {
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2)
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri, null), format, ByteArray(16))
    }

    private fun frame(seconds: Double): ByteBuffer =
        ByteBuffer.allocateDirect((seconds * 48000 * 4).toInt()).order(ByteOrder.nativeOrder())

    @Test
    fun trimmingKeepsOnlyTheSamplesInsideTheRange() {
        val trimmer = AudioTrimmer(context, uri, AudioTrimmer.OutputMode.NORMALIZED, Rational(1, 2), Rational(1, 1))
        // 0.5 s to 1 s of the source, in nanoseconds.
        assertEquals(500_000_000L, trimmer.durationNs)

        val format = AudioDecoder.Format.DEFAULT
        DecoderFormatListener(trimmer).onFormatChanged(format)
        val listener = DecodedDataListener(trimmer, Rational(1, 2), Rational(1, 1))
        // 0.4 s to 0.6 s: its first 0.1 s lies before the start and is dropped.
        listener.onFrameDecoded(format, -1, frame(0.2), Rational(2, 5), 9600)
        assertEquals(19200, trimmer.decodedSamples.position())
        // 0.6 s to 0.9 s lies inside and is kept whole.
        listener.onFrameDecoded(format, -1, frame(0.3), Rational(3, 5), 14400)
        assertEquals(19200 + 57600, trimmer.decodedSamples.position())
        // 0.9 s to 1.1 s: its last 0.1 s lies after the end and is dropped.
        listener.onFrameDecoded(format, -1, frame(0.2), Rational(9, 10), 9600)
        assertEquals(19200 + 57600 + 19200, trimmer.decodedSamples.position())
    }

    @Test
    fun theDecodersMetadataGivesTheTrimmerItsEncodingChannelsAndRate() {
        val trimmer = AudioTrimmer(context, uri, AudioTrimmer.OutputMode.AS_IS, Rational(1, 2), Rational(1, 1))
        // The native decoder reports 44100 Hz, one channel, 16-bit PCM.
        AudioDecoderCallback(trimmer.decoders.single() as FFmpegAudioDecoder)
            .onMetaReceived(44100, 1, AudioFormat.ENCODING_PCM_16BIT)
        assertEquals(AudioDecoder.Format(AudioFormat.ENCODING_PCM_16BIT, 1, 44100), trimmer.format)
        // 0.5 s of it is 44100 bytes; 1% more is 44541, cut back to even.
        assertEquals(44540, trimmer.decodedSamples.capacity())
    }

    @Test
    fun trimGivesNothingWhenTheDecoderNeverFinishes() {
        // The native decoder stand-in decodes nothing, so no decoder reports its end.
        assertNull(AudioTrimmer.trimAudio(context, uri))
    }
}
