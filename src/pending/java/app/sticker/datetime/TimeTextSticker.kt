/*
 * Formats the hour and minute once at construction as hh:mm or HH:mm, following the device's
 * 24-hour setting. In 12-hour mode it also draws a lowercase am/pm marker at the sticker's
 * bottom-right corner. extraHeight reserves room for that marker, and subclasses call drawMarker
 * after their own drawing.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextPaint
import androidx.annotation.ColorInt
import app.lazy.Lazies
import app.pool.PooledRect
import app.sticker.smart.SmartSticker
import app.sticker.smart.TextSticker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class TimeTextSticker(
  context: Context,
  @ColorInt textColor: Int,
  @ColorInt backgroundColor: Int,
  font: SmartSticker.Font = SmartSticker.Font.OpenSans,
  @ColorInt fillColor: Int = Color.TRANSPARENT,
  @ColorInt outlineColor: Int = Color.TRANSPARENT,
) : TextSticker(context, textColor, font, fillColor, outlineColor) {

  val clockWidth = 330f
  private val use12Hour = !android.text.format.DateFormat.is24HourFormat(context)
  val hourText: String
  val minuteText: String
  private val amPmFont = if (use12Hour) getDrawableFont(SmartSticker.Font.OpenSans) else null
  private val amPmText: String

  init {
    // All texts are formatted from the same moment and locale
    val date = Date()
    val locale = Locale.getDefault()
    // At 14:05 in 12-hour mode this gives hour 02 and minute 05; 24-hour mode gives 14.
    hourText = SimpleDateFormat(if (use12Hour) "hh" else "HH", locale).format(date)
    minuteText = SimpleDateFormat("mm", locale).format(date)
    amPmText = if (use12Hour) SimpleDateFormat("a", locale).format(date).lowercase(locale) else ""
  }

  private val fontSize = 100f

  private val amPmPaint = Lazies.create {
    if (use12Hour) TextPaint(sharedTextPaint).apply {
      textSize = fontSize
      typeface = amPmFont!!.typeface
      color = textColor
    } else {
      null
    }
  }
  private val amPmBounds = Lazies.create {
    // In 24-hour mode amPmFont is null, so the bounds are an empty rect.
    amPmFont?.measureBounds(amPmText, fontSize) ?: PooledRect.obtain(0f, 0f, 0f, 0f)
  }

  final override val width: Float
    get() = clockWidth

  /**
   * This is set during construction, so amPmText and fontSize must already hold values above it;
   * it is the marker height plus 50, or 0 in 24-hour mode.
   */
  final override val extraHeight = if (use12Hour) amPmBounds.value.height() + 50 else 0f

  override fun draw(canvas: Canvas) {
    super.draw(canvas)
    drawMarker(canvas)
  }

  fun drawMarker(canvas: Canvas) {
    if (use12Hour) {
      canvas.drawText(
        amPmText, size.width - amPmBounds.value.right, size.height - amPmBounds.value.bottom, amPmPaint.value!!
      )
    }
  }

  override fun generateText(): String {
    return "$hourText:$minuteText"
  }
}
