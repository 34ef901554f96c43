/*
 * Wraps one FFmpeg audio decoder for a source URI and forwards every decoded block to
 * outputCallback, tagged with this session's uuid. The decoder reports to an AudioDecoderListener,
 * which writes the volatile fields here (bufferQueueStatus, currentTimestamp) from the decoder's
 * thread and wraps blocks as AudioFrameBuffer. Reading advance polls the decoder position and
 * emits an empty frame when the state changes. pause, stop, suspend and seekTo2 set playState or
 * stopped before acting on the decoders.
 */
package app.export4

import android.content.Context
import android.net.Uri
import android.os.ParcelUuid
import app.background.Rational
import app.media5.FrameBuffer
import app.media5.SimpleAudioSamplesHolder
import audio.bytesPerSample
import com.fenriro.sdk.ve.media.AudioDecoder
import com.fenriro.sdk.ve.media.BufferQueue
import com.fenriro.sdk.ve.media.FFmpegAudioDecoder
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

public class AudioDecodeSession(
  context: Context,
  public val uuid: ParcelUuid,
  public val sourceUri: Uri,
  outputFormat: AudioDecoder.Format,
  public val outputCallback: (AudioFrameParams) -> Unit
) {

  /**
   * Fixed once from the output sample format; the listener multiplies it by sample count and
   * channel count to size each frame.
   */
  public val bytesPerSample: Int = outputFormat.format.bytesPerSample

  @Volatile public var bufferQueueListener: BufferQueue.BufferQueueListener? = null
  @Volatile public var bufferQueueStatus: Int = 0

  /**
   * Set by stop and suspend; while true, the listener hands blocks straight back instead of
   * forwarding them, and advance reports 1.
   */
  @Volatile public var stopped: Boolean = false
  @Volatile public var playState: Int = 0

  /**
   * Holds the end time of the last forwarded block (its start plus sampleCount/sampleRate),
   * stamped on the empty frames advance emits.
   */
  @Volatile public var currentTimestamp: Rational = Rational()

  // Created last, so that decoder callbacks find the fields above already set up
  public val decoders: List<AudioDecoder> = listOf(
    FFmpegAudioDecoder(
      context,
      sourceUri,
      null,
      AudioDecoderListener(this),
      outputFormat,
      false
    )
  )

  /**
   * Reading this has side effects: it may invoke outputCallback and it overwrites playState.
   * Example: playState 0, decoder reports 2, so an empty frame goes out and playState becomes 2; a
   * second read that gets 2 again emits nothing. A result of 3 emits nothing but is still stored.
   */
  public val advance: Int
    get() {
      val stateNew = when {
        stopped || playState == 1 -> 1
        else -> decoders.first().getCurrentPosition()
      }

      if (playState != stateNew && stateNew != 3) {
        // A zero-capacity buffer, so the frame carries only the timestamp.
        val dummyFrame = SimpleAudioSamplesHolder(currentTimestamp, ByteBuffer.allocate(0))
        outputCallback.invoke(AudioFrameParams(uuid, dummyFrame))
      }

      playState = stateNew
      return stateNew
    }

  public fun pause() {
    playState = 1
    decoders.forEach { decoder ->
      decoder.pause()
    }
  }

  /**
   * Clears the decoders. suspend only pauses them and does nothing on an already stopped session.
   */
  public fun stop() {
    stopped = true
    decoders.forEach { decoder ->
      decoder.clear()
    }
  }

  public fun suspend() {
    if (stopped) {
      return
    }
    stopped = true

    decoders.forEach { decoder ->
      decoder.pause()
    }
  }

  /**
   * Resetting playState to 0 makes the next advance read compare against 0. Seconds become
   * microseconds: 1.5 s gives 1_500_000.
   */
  public fun seekTo2(timestamp: Rational) {
    playState = 0
    decoders.first().seekTo((timestamp.toDouble() * TimeUnit.SECONDS.toMicros(1L)).toLong())
  }

  /**
   * Inner, so release can reach the outer session's decoders.
   */
  inner class AudioFrameBuffer(
    private val timestampSec: Rational,
    private val buffer: ByteBuffer,
    private val trackIndex: Int,
    private val refCount: AtomicInteger
  ) : FrameBuffer {

    override fun getTimestamp(): Rational = timestampSec

    override fun getBuffer(): ByteBuffer = buffer

    /**
     * Copies from withData share refCount, so setVolume(trackIndex) returns the buffer only when the last
     * copy is released.
     */
    override fun release() {
      if (refCount.decrementAndGet() == 0) {
        decoders.first().setVolume(trackIndex)
      }
    }

    override fun withData(timestampSec: Rational, buffer: ByteBuffer): FrameBuffer {
      // Keeps the same trackIndex and the same counter object as this frame.
      return AudioFrameBuffer(timestampSec, buffer, trackIndex, refCount)
    }
  }
}
