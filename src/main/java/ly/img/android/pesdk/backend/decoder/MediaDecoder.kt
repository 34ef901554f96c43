package ly.img.android.pesdk.backend.decoder

import android.media.MediaCodec
import android.media.MediaFormat

import java.nio.ByteBuffer

/**
 * Supplies a stream's format and encoded samples for decoding. Call release once no further
 * samples are pulled.
 */
interface MediaDecoder {
  /** This streaming format describes the format of the media. */
  fun streamingFormat(): MediaFormat?

  /** @return An input buffer to write into and pass to [pullNextSampleData] */
  fun createSampleBuffer(): ByteBuffer?

  /**
   * Call to fill the given [ByteBuffer] with the next sample data and to populate the given
   * [MediaCodec.BufferInfo].
   */
  fun pullNextSampleData(
    byteBuffer: ByteBuffer?,
    bufferInfo: MediaCodec.BufferInfo
  )

  /**
   * Same as [pullNextSampleData] but the buffer will be copied into a byte array.
   */
  fun pullNextRawData(sampleWriter: (MediaCodec.BufferInfo, ByteArray?) -> Unit): Boolean

  /** Release all resources the decoder holds. */
  fun release()
}
