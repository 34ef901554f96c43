/*
 * Lists audio format keys, each paired with the type its value takes and its candidate values, so
 * callers can count a key's candidates by its position in the table.
 */
package media.codec

import android.media.MediaFormat
import kotlin.reflect.KClass

object FormatTable {
  class FormatValue(val type: KClass<*>, vararg val values: Any?)

  val formats = arrayOf(
    "mime" to FormatValue(String::class, MediaFormat.MIMETYPE_AUDIO_AAC),
    "sample-rate" to FormatValue(Int::class, 48000, 44100),
    "channel-count" to FormatValue(Int::class, 2, 1),
    "channel-mask" to FormatValue(Int::class, null),
    "bitrate" to FormatValue(Int::class, 128000),
  )

  fun getValueCount(formatIndex: Int): Int {
    /**
     * A key whose only candidate is null, like channel-mask, still counts as one value; an index
     * outside 0 to 4 throws.
     */
    return formats[formatIndex].second.values.size
  }

}
