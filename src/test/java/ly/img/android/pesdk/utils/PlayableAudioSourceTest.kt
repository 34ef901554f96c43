/*
 * Tests PlayableAudioSource reading PCM into a caller's buffer at a player rate and channel count.
 * fourSamples registers a raw track with ShadowMediaExtractor and a pass-through ShadowMediaCodec
 * decoder, so decoding yields exactly the samples 100, 200, 300 and 400. The tests check how
 * samples are repeated for rate and channels, how looping and one-shot reading behave past the
 * end, and that an unreadable file gives zeros.
 */
package ly.img.android.pesdk.utils

import android.media.MediaFormat
import android.net.Uri
import core.AppContext
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import ly.img.android.pesdk.backend.decoder.AudioSource
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PlayableAudioSourceTest {

    /** A mono 22050 Hz sound of four samples, decoded by a codec that hands its input on. */
    private fun fourSamples(): AudioSource {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val uri = Uri.fromFile(File(app.cacheDir, "tone.raw"))
        // Eight bytes hold the four 16-bit samples, written in the platform's native byte order.
        val bytes = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
        shortArrayOf(100, 200, 300, 400).forEach { bytes.putShort(it) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), MediaFormat.createAudioFormat("audio/raw", 22050, 1), bytes.array())
        // The decoder copies each input buffer to its output unchanged, so the decoded data is the
        // raw track itself.
        ShadowMediaCodec.addDecoder("audio/raw", ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        return AudioSource.create(uri)
    }

    @Test
    fun aSoundIsReadAtThePlayersRateOnEveryChannelAndOnlyALoopingOneStartsAgainAfterItsEnd() {
        val source = fourSamples()
        val buffer = ShortArray(8)

        // At twice the sound's rate each sample is read twice, on both channels.
        val looping = PlayableAudioSource(source, true)
        // At 44100 Hz, twice 22050, with 2 channels, 8 shorts are 4 frames covering 2 source
        // samples. The expected values fit the second argument being a frame position at the
        // player's rate.
        looping.readData(buffer, 0, 44100, 2)
        assertArrayEquals(shortArrayOf(100, 100, 100, 100, 200, 200, 200, 200), buffer)
        // Position 8 is 4 source samples in, which is the whole sound, so the looping source
        // starts over at 100.
        looping.readData(buffer, 8, 44100, 2)
        assertArrayEquals(shortArrayOf(100, 100, 100, 100, 200, 200, 200, 200), buffer)

        // Played once, the sound is silent after its end.
        val once = source.createPCMAudioData()
        // Position 4 is 2 source samples in, so reading starts at 300.
        once.readData(buffer, 4, 44100, 2)
        assertArrayEquals(shortArrayOf(300, 300, 300, 300, 400, 400, 400, 400), buffer)
        // Position 8 is past the last sample, and this non-looping reader fills the buffer with
        // zeros.
        once.readData(buffer, 8, 44100, 2)
        assertArrayEquals(ShortArray(8), buffer)
    }

    @Test
    fun aFileThatCantBeReadIsSilent() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // Filled with 7 so the assertion shows the read overwrote every slot with zero.
        val buffer = ShortArray(4) { 7 }
        PlayableAudioSource(AudioSource.create(Uri.fromFile(File(app.cacheDir, "missing.m4a"))), true).readData(buffer, 0, 44100, 2)
        assertArrayEquals(ShortArray(4), buffer)
    }
}
