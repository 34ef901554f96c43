/*
 * Text sticker that shows today's date in the default locale's long format, with a fixed width of
 * 152 and padding of 38.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import app.sticker.smart.SmartSticker
import app.sticker.smart.TextSticker
import java.text.DateFormat
import java.util.Date

open class DateSticker(
  context: Context,
  @ColorInt color: Int,
  font: SmartSticker.Font = SmartSticker.Font.OpenSans,
  @ColorInt fillColor: Int = Color.TRANSPARENT,
  @ColorInt outlineColor: Int = Color.TRANSPARENT,
) : TextSticker(context, color, font, fillColor, outlineColor) {
  final override val width: Float = 152f
  final override val padding: Float = 38f

  override fun generateText(): String {
    // A new Date is read on every call, so the text follows the current day.
    return DateFormat.getDateInstance(DateFormat.LONG).format(Date())
  }
}
