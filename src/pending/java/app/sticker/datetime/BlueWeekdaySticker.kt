/*
 * Weekday sticker with white text and a fixed ARGB outline color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class BlueWeekdaySticker(context: Context) : WeekdaySticker(
    context, Color.WHITE, outlineColor = 0xFF0057FF.toInt()
)
