/*
 * Robolectric test that registers a pass-through AAC encoder with ShadowMediaCodec and builds an
 * AudioEncoder from a 44.1 kHz mono source. It checks that the codec's output format keeps that
 * rate and channel count.
 */
package app.audio2

import android.media.MediaFormat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec

@RunWith(RobolectricTestRunner::class)
class AudioEncoderTest {

    // The photo editor's export source: no channel mask and no bit rate, which the search fills in.
    private val source = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1)

    /**
     * Clears the registered codecs so an encoder added in one test does not carry over to others.
     */
    @After
    fun tearDown() = ShadowMediaCodec.clearCodecs()

    @Test
    fun theSearchConfiguresAnAacEncoderKeepingTheSourcesRate() {
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })

        val format = AudioEncoder(source).codec.outputFormat

        assertEquals(44100, format.getInteger(MediaFormat.KEY_SAMPLE_RATE))
        assertEquals(1, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
    }
}
