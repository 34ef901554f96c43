/*
 * Text sticker that shows the full weekday name in the default locale, leaving width and padding
 * to TextSticker.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import app.sticker.smart.SmartSticker
import app.sticker.smart.TextSticker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class WeekdaySticker(
  context: Context,
  @ColorInt color: Int,
  font: SmartSticker.Font = SmartSticker.Font.OpenSans,
  @ColorInt fillColor: Int = Color.TRANSPARENT,
  @ColorInt outlineColor: Int = Color.TRANSPARENT,
) : TextSticker(context, color, font, fillColor, outlineColor) {
  override fun generateText(): String {
    // The pattern EEEE gives the full name, such as Monday in English, and the current Date is
    // read on every call.
    val dateFormat = SimpleDateFormat("EEEE", Locale.getDefault())
    return dateFormat.format(Date())
  }
}
