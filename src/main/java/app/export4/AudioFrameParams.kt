/*
 * Pairs a decoded audio frame with its session's uuid.
 */
package app.export4

import android.os.ParcelUuid
import app.media5.FrameBuffer

public data class AudioFrameParams(
  public val uuid: ParcelUuid,
  public val data: FrameBuffer
)
