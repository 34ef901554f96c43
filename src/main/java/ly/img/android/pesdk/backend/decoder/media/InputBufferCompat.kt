package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodec
import app.audio2.AudioEncoder

internal class InputBufferCompat(
  var currentDecoder: MediaCodec
) {
  constructor(audioCodec: AudioEncoder) : this(audioCodec.codec)

  /**
   * Get a input buffer from [currentDecoder] to write compressed data into
   *
   * @param index the index given from [MediaCodec.dequeueInputBuffer]
   */
  operator fun get(index: Int) =
    if (index >= 0) {
      // Only reached for non-negative indices; negative dequeue results such as try-again give
      // null instead.
      currentDecoder.getInputBuffer(index)
    } else null
}
