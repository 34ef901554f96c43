/*
 * Weekday sticker with white text and the outline value 0x7FFFFFFF.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class WhiteWeekdaySticker(context: Context) : WeekdaySticker(
    context, Color.WHITE, outlineColor = 0x7FFFFFFF
)
