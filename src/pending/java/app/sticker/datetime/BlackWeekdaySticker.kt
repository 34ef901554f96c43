/*
 * Weekday sticker with white text and a black outline color.
 */
package app.sticker.datetime

import android.content.Context
import android.graphics.Color

class BlackWeekdaySticker(context: Context) : WeekdaySticker(
    context, Color.WHITE, outlineColor = Color.BLACK
)
