package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodec
import java.nio.ByteBuffer
import app.audio2.AudioEncoder

internal class OutputBufferCompat(
  private val decoder: MediaCodec
) {
  constructor(audioCodec: AudioEncoder) : this(audioCodec.codec)

  /**
   * Get a output buffer from [decoder] to read compressed data from
   *
   * @param index the index given from [MediaCodec.dequeueOutputBuffer]
   */
  operator fun get(index: Int): ByteBuffer? {
    // Unlike InputBufferCompat, negative indices are passed through here, so callers must check
    // them first.
    return decoder.getOutputBuffer(index)
  }
}
