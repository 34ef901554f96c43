/*
 * Feeds AudioMixer chunks of 16-bit PCM built by samples and wrapped by chunk, and records each
 * frame the mixer passes to consumer in out. Robolectric runs the mixer with
 * ShadowAudioSamplesMixer shadowing the SDK's sample mixer. The tests check when the mixer emits,
 * how it weights each source, and how it pads a source that starts late.
 */
package app.media5

import android.os.ParcelUuid
import app.background.Rational
import com.fenriro.sdk.core.data.ShadowAudioSamplesMixer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAudioSamplesMixer::class], instrumentedPackages = ["com.fenriro.sdk.core.data"])
class AudioMixerTest {

    /**
     * Each emitted frame in order, as its timestamp and its samples, copied before the frame is
     * released.
     */
    private val out = mutableListOf<Pair<Rational, ShortArray>>()

    /**
     * Two bytes per value, in native order; rewind sets the position back to 0 so readers see
     * every value.
     */
    private fun samples(vararg values: Int): ByteBuffer =
        ByteBuffer.allocateDirect(values.size * 2).order(ByteOrder.nativeOrder()).apply {
            values.forEach { putShort(it.toShort()) }
            rewind()
        }

    private fun chunk(at: Rational, data: ByteBuffer): FrameBuffer = object : FrameBuffer {
        override fun getBuffer() = data
        override fun getTimestamp() = at
        override fun release() {}
        // Frames the mixer derives from a chunk get the same shape, so consumer reads and releases
        // them alike.
        override fun withData(timeUs: Rational, buffer: ByteBuffer) = chunk(timeUs, buffer)
    }

    private val consumer: (FrameBuffer) -> Unit = { frame ->
        val shorts = frame.buffer.order(ByteOrder.nativeOrder()).asShortBuffer()
        out += frame.timestamp to ShortArray(shorts.remaining()).also { shorts.get(it) }
        frame.release()
    }

    @Test
    fun mixesTheSourcesOnceEachHasAudioAtItsVolume() {
        val voice = ParcelUuid(UUID.randomUUID())
        val music = ParcelUuid(UUID.randomUUID())
        val mixer = AudioMixer(arrayListOf(AudioMixer.Source(voice, 1f), AudioMixer.Source(music, 0.5f)), consumer)

        mixer.enqueue(voice, chunk(Rational(), samples(1000, -1000, 300, 300)))
        // One source alone produces nothing; the mix waits until the music source has audio too.
        assertEquals(0, out.size)
        mixer.enqueue(music, chunk(Rational(), samples(200, 200, 32767, 32767)))

        assertEquals(1, out.size)
        assertEquals(Rational(), out[0].first)
        // Voice at volume 1 plus music at 0.5: 1000 + 100 = 1100, -1000 + 100 = -900, 300 +
        // 16383.5 = 16683.5, kept as 16683.
        assertEquals(listOf(1100, -900, 16683, 16683), out[0].second.map { it.toInt() })
    }

    @Test
    fun fillsTheTimeBeforeALateSourceWithSilence() {
        val late = ParcelUuid(UUID.randomUUID())
        val start = Rational(1, 100)
        val mixer = AudioMixer(arrayListOf(AudioMixer.Source(late, start, Rational(-1), 1f)), consumer)

        mixer.enqueue(late, chunk(Rational(), samples(7, 7)))

        // 10 ms at 48 kHz, two 16-bit channels: 1920 bytes of silence from 0, then the source.
        assertEquals(listOf(Rational(), start), out.map { it.first })
        // 1920 bytes read as shorts: 480 two-channel frames, 960 values.
        assertEquals(960, out[0].second.size)
        assertEquals(0, out[0].second.count { it != 0.toShort() })
        assertEquals(listOf(7, 7), out[1].second.map { it.toInt() })
    }

    @Test
    fun aLateSourceWhoseStartFallsBetweenTwoFramesStillStarts() {
        val late = ParcelUuid(UUID.randomUUID())
        // 10.001 ms is 1920.192 bytes: the whole frames of silence end just before it.
        val start = Rational(10001, 1000000)
        val mixer = AudioMixer(arrayListOf(AudioMixer.Source(late, start, Rational(-1), 1f)), consumer)

        mixer.enqueue(late, chunk(Rational(), samples(7, 7)))

        // The second frame is stamped with the source's start, not with where the whole frames of
        // silence end.
        assertEquals(listOf(Rational(), start), out.map { it.first })
        assertEquals(listOf(7, 7), out[1].second.map { it.toInt() })
    }
}
