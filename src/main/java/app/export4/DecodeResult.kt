package app.export4

import android.graphics.SurfaceTexture
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.PlayerSurface
import java.nio.ByteBuffer

/**
 * Результат декодирования.
 */
sealed class DecodeResult {
  /**
   * Содержит состояние завершения в случае достижения конца декодируемого файла(потока).
   */
  public object End : DecodeResult()

  /**
   * Holds a decoded buffer with its params, index, presentation time in microseconds and flags.
   * Equality compares data by ByteBuffer equality, that is by remaining content.
   */
  public data class Buffer(
    public val params: DecodeParams,
    public val dataIndex: Int,
    public val data: ByteBuffer,
    public val presentationTimeUs: Long,
    public val flags: Int
  ) : DecodeResult()

  /** Представляет собой состояние завершения выполнения метода [AudioDecoder.seekTo] */
  public data class SeekPerformed(
    public val seekPositionUs: Long
  ) : DecodeResult()

  /** Содержит ошибку во время декодирования */
  public data class Error(
    public val exception: Exception
  ) : DecodeResult()

  /** Содержит ссылку на текстуру [surface] для дальнейшего рендеринга. */
  public data class Texture(
    public val texName: Int,
    public val surface: SurfaceTexture,
    public val lock: PlayerSurface.FrameSync,
    public val presentationTimeUs: Long,
    public val params: DecodeParams
  ) : DecodeResult()
}
