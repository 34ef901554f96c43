package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodecInfo
import android.media.MediaCodecList

/**
 * Queries the regular codec list once, on first use; every later count and index lookup reads that
 * same cached array.
 */
internal object MediaCodecListCompat {
  /**
   * returns a cache of the available media codecs
   */
  private val mediaCodecCache by lazy { mediaCodecList.codecInfos }

  /**
   * returns the object that describes the available media codecs
   */
  private val mediaCodecList by lazy { MediaCodecList(MediaCodecList.REGULAR_CODECS) }

  /**
   * Get the count of the available media codecs
   */
  val codecCount by lazy { mediaCodecCache.size }

  /**
   * Get the [MediaCodecInfo] by the given [index]
   */
  operator fun get(index: Int): MediaCodecInfo = mediaCodecCache[index]
}
