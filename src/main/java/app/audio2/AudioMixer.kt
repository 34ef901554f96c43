/*
 * Owns a 48 kHz stereo 16-bit AudioTrack in streaming mode and the set of channels to mix, which a
 * fair read-write lock guards. It also owns the MixerLoop that reads that set and the starter that
 * launches the loop. SampleMixer holds the per-sample blend.
 */
package app.audio2

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.math.min
import kotlin.math.roundToInt

class AudioMixer {
  companion object {
    @JvmField
    val DEFAULT_VALUE = 0

    // an instance is created as soon as the class is loaded
    init {
      AudioMixer()
    }
  }

  val sampleRate = 48000
  /**
   * The minimum size is in bytes, and MixerLoop halves it to size its 16-bit sample buffers.
   */
  val minBufferSize = AudioTrack.getMinBufferSize(
          sampleRate,
          AudioFormat.CHANNEL_OUT_FRONT_LEFT or AudioFormat.CHANNEL_OUT_FRONT_RIGHT,
          AudioFormat.ENCODING_PCM_16BIT)
  val audioTrack = AudioTrack(
          AudioManager.STREAM_MUSIC, sampleRate,
          AudioFormat.CHANNEL_OUT_FRONT_LEFT or AudioFormat.CHANNEL_OUT_FRONT_RIGHT,
          AudioFormat.ENCODING_PCM_16BIT,
          minBufferSize,
          AudioTrack.MODE_STREAM
  )

  /**
   * MixerLoop holds the read lock while it iterates sources.
   */
  val lock = ReentrantReadWriteLock(true)
  val sources = hashSetOf<MixerChannel>()
  val loop = MixerLoop(this)

  inner class MixerChannel

  object SampleMixer {
    // weighted mix of two samples, clamped to the 16-bit range
    fun mixSample(current: Short, incoming: Short, ratio: Float) =
              (current * min(1f - ratio, 1f) +
              incoming * min(1f + ratio, 1f)).roundToInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())

    // mix to current
    fun mixInto(result: ShortArray, source: ShortArray, sampleRatio: Float) {
      if(result.size != source.size) {
        throw IllegalArgumentException("array size must be equal")
      }

      // Mixes in place into result. The weights are min(1 - ratio, 1) for result and min(1 +
      // ratio, 1) for source. At ratio 0 both samples are summed, so 30000 + 10000 = 40000 clamps
      // to 32767.
      result.indices.forEach { result[it] = mixSample(result[it], source[it], sampleRatio).toShort() }
    }
  }

  private val decoderStarter = MixerThreadStarter(this)

  private val _totalAudioWrittenUS = AtomicInteger(0)
  private val readLock = ReentrantReadWriteLock(true).readLock()
}
